/*
 * Keeps a route's start, end and via POIs with one RoutePlan whose route-preference bit flags are
 * set from saved preferences at construction. getRoutePlan and getRoutePlanNoVia clear that plan's
 * destinations and refill them from the POIs, so the same plan object is rebuilt and returned each
 * time. loadRoutePlanInfo reads the plan from a fixed file in the app's files directory and splits
 * its destinations back into POIs; saveRoutePlanInfo writes a copy there and records walk mode,
 * start time, end name and route index in NaviRecordPreferences.
 */
package com.ellaza.android.manager.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.DateTime;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.VehicleInfo;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoutePoisInfo implements Serializable {

	private static final String saveFileName = "mapbarmap_saved_route.bin";
	private static final File dataDir = GlobalUtil.getContext().getFilesDir();
	/**
	 * Resolved once when the class loads, from the application context's files directory, so
	 * GlobalUtil's context must exist before first use; load and save share this path.
	 */
	public static final File saveFile = new File(dataDir, saveFileName);

	private NaviManager naviRouteManager = NaviManager.getInstance();
	/**
	 * The one plan every getter and flag method works on; callers of getRoutePlan receive this
	 * object, so a later rebuild changes what they hold.
	 */
	RoutePlan routePlan = new RoutePlan();
	private DateTime futureTime;
	/**路线汽车规划多油类型*/
    public static final String OIL = GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_oil);
    /**路线汽车规划多电类型*/
    public static final String ELECTRIC = GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_elc);
    /**路线汽车规划多油、多电类型*/
    public static final String OIL_ELECTRIC = GlobalUtil.getResources().getString(R.string.user_car_dynamic_type_oil_elc);
    /**
	 * 开始点POI
	 */
	private Poi startPoi = null;
	/**
	 * 终点POI
	 */
	private Poi endPoi = null;
	/**
	 * 途径点的列表
	 */
	private ArrayList<Poi> viaPois = new ArrayList<Poi>();
	/**
	 * 自驾导航模式
	 */
	private int autoNaviMode = 0;
	private boolean isHomeOrCompanyTmcRoute = false;

	private boolean normalRoute = false;
	
	/**
	 * Starts the plan's preference flags from saved preferences.
	 */
	public RoutePoisInfo() {
		initConfig();
	}

	/**
	 * Clone RoutePoisInfo.
	 * 
	 * @param info
	 * @return startPoi,endPoi,viaPois
	 */
	public static RoutePoisInfo clonePoisInfo(RoutePoisInfo info) {
		// Only the POIs, the home/company/TMC flag and the future time are carried over;
		// preference flags come from the new instance's initConfig, and autoNaviMode and
		// normalRoute keep defaults. Since getStartPoi falls back to the current-location POI, the
		// copy gets that POI when the source has no start.
		RoutePoisInfo infoNew = new RoutePoisInfo();
		infoNew.startPoi = Poi.clonePOI(info.getStartPoi());
		infoNew.endPoi = Poi.clonePOI(info.getEndPoi());
		for (Poi poi : info.viaPois) {
			infoNew.viaPois.add(Poi.clonePOI(poi));
		}
		infoNew.setHomeOrCompanyOrTmcRoute(info.isHomeOrCompanyOrTmcRoute());
		infoNew.setFutureTime(info.getFutureTime());
		return infoNew;
	}

	/**
	 * 从 routePlan 中获取 startPoi，endPoi，viaPois.
	 * 
	 * @param routePlan
	 */
	private void getRoutePlanInfo(RoutePlan routePlan) {
		// Via points are cleared but start and end are not, so with fewer than two destinations
		// the old end remains. With four destinations, index 0 becomes the start, 1 and 2 the via
		// points and 3 the end.
		viaPois.clear();
		for (int i = 0; i < routePlan.getDestinationNum(); i++) {
			if (i == 0) {
				setStartPoi(Poi.valueOf(routePlan.getDestination(i)));
			} else if (i == routePlan.getDestinationNum() - 1) {
				setEndPoi(Poi.valueOf(routePlan.getDestination(i)));
			} else {
				viaPois.add(Poi.valueOf(routePlan.getDestination(i)));
			}
		}
	}

	/**
	 * routePlan 初始化，根据保存的配置进行设定.
	 */
	private void initConfig() {
		// Toll is applied before avoidHighway because avoidHighway(true) also sets the toll bit,
		// so a saved highway avoidance wins over a saved toll setting of false.
		setAvoidFlag(256, ManagerPreferences.avoidToll.get());
		setHighwayRule(ManagerPreferences.highwayState.get());
		avoidHighway(ManagerPreferences.avoidHighway.get());
		// Offline, the congestion bit stays as the plan already had it.
		if (NetStatusManager.getInstance().isConnected()) {
			avoidCongestion(ManagerPreferences.avoidTmc.get());
		}
	}

	/**
	 * Read-modify-write on the preference bits: with flags 2, setting 256 gives 258, and clearing
	 * 2 from that gives 256; other bits are untouched.
	 */
	private void setAvoidFlag(int avoidFlag, boolean avoid) {
		int flag = routePlan.getRoutePreference();
		if (avoid) {
			flag |= avoidFlag;
		} else {
			flag &= ~avoidFlag;
		}
		routePlan.setRoutePreference(flag);
	}
	
	/**
	 * 
	 * 设置躲避拥堵
	 * 
	 * @param avoid
	 */
	public void avoidCongestion(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid);
		}
		setAvoidFlag(16777216, avoid);
	}

	/**
	 * 
	 * 设置不走高速
	 * 
	 * @param avoid
	 */
	public void avoidHighway(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid);
		}
		setAvoidFlag(2048, avoid);
		// Avoiding highways also turns on toll avoidance, but false leaves the toll bit as it was.
		if(avoid){
			setAvoidFlag(256, avoid);
		}
	}
	
	public boolean avoidCongestion() {
		return isAvoidFlag(16777216);
	}
	
	public boolean avoidHighway(){
	    return isAvoidFlag(2048);
	}
	
	public boolean avoidSailing(){
	    return isAvoidFlag(512);
	}
	
	public boolean avoidToll(){
	    return isAvoidFlag(256);
	}

	public void avoidToll(boolean avoid) {
		setAvoidFlag(256, avoid);
	}
	
    public int getAutoNaviMode() {
        return autoNaviMode;
    }

    public Poi getEndPoi() {
        return endPoi;
    }

    public DateTime getFutureTime() {
        return futureTime;
    }

    public RoutePlan getRoutePlan() {
        // Destinations are rebuilt in the order start, end, via points. A start whose display name
        // equals the localized my-location string is swapped for the current location POI, and
        // each POI goes through checkAndSupplement before conversion; with no end POI no end point
        // is set.
        routePlan.clearDestinations();
        Poi startPoi = getStartPoi();
        if (startPoi.getFitName().equals(GlobalUtil.getResources().getString(R.string.my_location))) {
            startPoi = MyLocationManager.getInstance().getMyPoi();
        }
        startPoi.checkAndSupplement();
        routePlan.setStartPoint(startPoi.toPoiFavorite());
        Poi endPoi = getEndPoi();
        if (endPoi != null) {
            endPoi.checkAndSupplement();
            routePlan.setEndPoint(endPoi.toPoiFavorite());
        }
        for (Poi tempPoi : getViaPois()) {
            tempPoi.checkAndSupplement();
            routePlan.addWayPoint(tempPoi.toPoiFavorite());
        }
        return routePlan;
    }

    /**
     * 无途经点的routeplan
     * @return
     */
    public RoutePlan getRoutePlanNoVia() {
        // Same rebuild as getRoutePlan without via points; the end POI is used without a null
        // check, so one must be set first.
        routePlan.clearDestinations();
        Poi startPoi = getStartPoi();
        if (startPoi.getFitName().equals(GlobalUtil.getResources().getString(R.string.my_location))) {
            startPoi = MyLocationManager.getInstance().getMyPoi();
        }
        startPoi.checkAndSupplement();
        routePlan.setStartPoint(startPoi.toPoiFavorite());
        Poi endPoi = getEndPoi();
        endPoi.checkAndSupplement();
        routePlan.setEndPoint(endPoi.toPoiFavorite());
        return routePlan;
    }
    @NonNull
    public Poi getStartPoi() {
        // The fallback is fetched on every call and never stored, so an unset start follows the
        // current location.
        return (startPoi == null ? MyLocationManager.getInstance().getMyPoi() : startPoi);
    }
    @NonNull
    public ArrayList<Poi> getViaPois() {
        // Returns the internal list itself, so changes through it change this route.
        return viaPois;
    }
    public boolean isAvoidFlag(int avoidFlag) {
    	int	flag = routePlan.getRoutePreference();
        // True only if every bit of the mask is set.
        return (flag & avoidFlag) == avoidFlag;
    }
    public boolean isHomeOrCompanyOrTmcRoute() {
        return isHomeOrCompanyTmcRoute;
    }
    public boolean isNormalRoute() {
        return normalRoute;
    }
   
    public boolean loadRoutePlanInfo(){
    	// Walk mode is restored before loading, and the saved route index only when walk
    	// navigation is then inactive.
    	NaviController.InstanceHolder.NaviControl.setWalkMode(NaviRecordPreferences.isLastNaviWalkMode());
    	boolean result = routePlan.load(saveFile.getAbsolutePath());
    	if(!NaviStatus.NAVI_WALK.isActive()){
    		naviRouteManager.setRouteIndex(NaviRecordPreferences.getLastNaviRouteIndex());
    	}
    	// POIs are refreshed from the plan even when loading failed; success needs both a good
    	// load and at least two destinations.
    	getRoutePlanInfo(routePlan);
    	if(!result || routePlan.getDestinationNum() < 2){
    		return false;
    	}
    	return true;
    }
    
    public void saveRoutePlanInfo(){
        // An empty plan is first filled from the POIs so the saved file has destinations.
        if (this.routePlan.getDestinationNum() == 0) {
            getRoutePlan();
        }
        // The file is written from a copy; verbose logging also saves both plans with timestamped
        // names under navi_test.
        RoutePlan routePlanCache = new RoutePlan(this.routePlan);
        if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
            String msg = "routePlanCache 准备保存，routePlanCache 未经过途径点 = " + routePlanCache.getWayPointNumber() + ",routePlan 未经过途径点 = " + this.routePlan.getWayPointNumber();
            LogUtil.printConsole(msg);
            Log.d(LogTag.NAVI, msg);
            File dir = new File(FileUtils.join(StoragePaths.getBasePath(), "navi_test"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            routePlanCache.save(FileUtils.join(dir.getAbsolutePath(), "routePlanCache" + new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss").format(new Date(System.currentTimeMillis()))));
            this.routePlan.save(FileUtils.join(dir.getAbsolutePath(), "routePlan" + new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss").format(new Date(System.currentTimeMillis()))));
        }
        // Any previous save is deleted before the copy is written.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        routePlanCache.save(saveFile.getAbsolutePath());
        
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->> routePlan = " + routePlan);
		}
		NaviRecordPreferences.setLastNaviWalkMode(NaviStatus.NAVI_WALK
				.isActive());
		NaviRecordPreferences.recordNaviStartTime();
		// Requires an end POI; its fit name is recorded with the walk mode, start time and current
		// route index.
		NaviRecordPreferences.setLastNaviRoadName(endPoi.getFitName());
		NaviRecordPreferences.setLastNaviRouteIndex(naviRouteManager.getRouteIndex());
    }

    public void set(RoutePoisInfo routePoisInfo) {
        // Null is ignored; because the setters skip null start and end, existing values stay when
        // the source lacks them, and the source's start may be its current-location fallback.
        if (routePoisInfo != null) {
            setStartPoi(routePoisInfo.getStartPoi());
            setEndPoi(routePoisInfo.getEndPoi());
            setViaPois(routePoisInfo.getViaPois());
        }
    }
    
    public void setAutoNaviMode(int autoNaviMode) {
        this.autoNaviMode = autoNaviMode;
    }
   
    public void setDepartInFuture(boolean value) {
        routePlan.setDepartInFuture(value);
    }

    public void setEndPoi(@Nullable Poi endPoi) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , endPoi = " + endPoi);
        }
        // Null keeps the previous end POI rather than clearing it.
        if (endPoi != null) {
            this.endPoi = Poi.clonePOI(endPoi);
        }
    }
    
    public void setFutureTime(DateTime futureTime) {
        this.futureTime = futureTime;
    }

    /**
     * 设置高速规则
     * @param highwayRule
     */
    public void setHighwayRule(boolean highwayRule) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , enable = " + highwayRule);
        }
    	// Uses bit 2 of the route preference, set when the rule is on and cleared when off.
    	setAvoidFlag(2, highwayRule);
    }
    public void setHomeOrCompanyOrTmcRoute(boolean homeOrCompanyTmcRoute) {
        this.isHomeOrCompanyTmcRoute = homeOrCompanyTmcRoute;
    }
    
    public void setNormalRoute(boolean normalRoute) {
        this.normalRoute = normalRoute;
    }
    public void setRestrictionMode() {
		// Restrictions turn on whenever the query returns a list, and its first car supplies the
		// vehicle details.
		List<UserCarBean> userCarBeans = UserCarProviderUtil.getDataBySelection(GlobalUtil.getContext(), "commoncar='1'");
    	if (userCarBeans != null) {
    		routePlan.enablePhysicalRestriction(true);
    		routePlan.enableRegulationCondition(true);
    		routePlan.enableTimeCondition(true);
    	} else {
    		routePlan.enablePhysicalRestriction(false);
    		routePlan.enableRegulationCondition(false);
    		routePlan.enableTimeCondition(false);
    	}
    	if (userCarBeans != null) {
    		UserCarBean userCarBean= userCarBeans.get(0);
    		VehicleInfo vehInfo = new VehicleInfo();
    		String dynamicType = userCarBean.getCarDynamicType();// 获取动力类型（多油、多电..）
    		// Dynamic types are matched against the three localized strings: oil gives 1, electric
    		// 4, oil-electric 2; anything else leaves energyType at its default.
    		if (OIL.equals(dynamicType)) {
    			vehInfo.energyType = 1;
    		} else if (ELECTRIC.equals(dynamicType)) {
    			vehInfo.energyType = 4;
    		} else if (OIL_ELECTRIC.equals(dynamicType)) {
    			vehInfo.energyType = 2;
    		}
    		vehInfo.plateNumber = userCarBean.getCarPlateNum();
    		// The remaining vehicle fields are fixed values, not read from the car record.
    		vehInfo.purpose = 0;
    		vehInfo.seatNum = 7;
    		vehInfo.plateColor = 1;
    		vehInfo.emissionStandard = 16;
    		vehInfo.hasPassport = true;
    		vehInfo.isTemporaryPlate = false;
    		routePlan.setVehicleInfo(vehInfo);
    	}
    }
    
    /**
     * Sets Start POI.
     * 
     * @param startPoi
     */
    public void setStartPoi(@Nullable Poi startPoi) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , startPoi = " + startPoi);
        }
        if (startPoi != null) {
            this.startPoi = Poi.clonePOI(startPoi);
        }
    }

    /**
     * Sets Via POIs.
     * 
     * @param viaPois
     */
    public void setViaPois(@Nullable ArrayList<Poi> viaPois) {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            Log.i(LogTag.ROUTE, " -->> , viaPois = " + viaPois);
        }
        // Emptied before copying, so the list is replaced rather than extended.
        this.viaPois.clear();
        for (Poi poi : viaPois) {
            this.viaPois.add(Poi.clonePOI(poi));
        }
    }

    public void setWalkMode(boolean walkMode) {
    	// Leaving walk mode sets transport type 0 and reapplies saved preferences; entering it
    	// sets type 1 and leaves the flags unchanged.
    	if(!walkMode){
    		routePlan.setTransportationType(0);
    		initConfig();
    	}else{
    		routePlan.setTransportationType(1);
    	}
    }

    @Override
    public String toString() {
        return "RoutePoisInfo{" +
                "routePlan=" + routePlan +
                ", startPoi=" + startPoi +
                ", endPoi=" + endPoi +
                ", viaPois=" + viaPois +
                ", autoNaviMode=" + autoNaviMode +
                ", isHomeOrCompanyTmcRoute=" + isHomeOrCompanyTmcRoute +
                ", oidCongestion=" + avoidCongestion() +
                ", oidHighway=" + avoidHighway() +
                ", oidSailing=" + avoidSailing() +
                ", oidToll=" + avoidToll() +
                '}';
    }
}

/*
 * Copies navigation, driver-assistance and POI objects into the entity types the AR layer
 * consumes, with one static converter per source type. Each converter reads fields or getters from
 * its source and writes them into a newly created target, so calls share no state. The array and
 * list converters loop over their single-item counterparts and keep index positions. Null handling
 * differs by method: some return null, some return a default-filled object, and some let a null
 * argument throw.
 */
package com.ellaza.android.util.convert;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.enavi.ar.entity.ARCameraData;
import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.entity.ARPoi;
import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.NaviSessionData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 将导航相关数据转成AR所需类型的转换类<br>
 */
public class NaviArConverter {
	
	/**
	 * Returns null for a null camera; otherwise it copies each field unchanged.
	 */
	public static ARCameraData convertCamera(CameraData camera) {
		ARCameraData c = null;
		if (camera != null) {
			c = new ARCameraData();
			c.position = camera.position;
			c.type = camera.type;
			c.absDistance = camera.absDistance;
			c.angle = camera.angle;
			c.speedLimit = camera.speedLimit;
			c.distance = camera.distance;
			c.reportDistance = camera.reportDistance;
			c.isUserCamera = camera.isUserCamera;
		}
		return c;
	}

	public static ARCameraData[] convertCameras(CameraData[] cameras) {
		ARCameraData[] cs = null;
		if (cameras != null) {
			// The result keeps the input length and order, and a null element stays null at the
			// same index because convertCamera returns null for it. A null array gives null, not
			// an empty array.
			cs = new ARCameraData[cameras.length];
			for (int i = 0; i < cameras.length; i++) {
				cs[i] = convertCamera(cameras[i]);
			}
		}
		return cs;
	}
	
	public static ARCarInfo[] convertVehicles(@NotNull List<Vehicle> vs){
		// A null list yields a zero-length array. A non-null list yields an array of the same size
		// in which each vehicle whose available() is false leaves its slot null, so callers must
		// skip null entries; three vehicles with the middle one unavailable give [car, null, car].
		ARCarInfo[] cs = new ARCarInfo[0];
		if(vs != null){
			cs = new ARCarInfo[vs.size()];
			for (int i = 0; vs != null && i < vs.size(); i++) {
				Vehicle vehicle = vs.get(i);
				if (vehicle.available()) {
					ARCarInfo c = new ARCarInfo();
					c.setCollisionTime(vehicle.getCollisionTime());
					c.setDistance(vehicle.getDistance());
					System.out.println("getCurrentTime " + System.currentTimeMillis());
					c.setIsFront(vehicle.isFront());
					// getRect() is read as four values in order: start x, start y, width, height.
					c.setStartX(vehicle.getRect()[0]);
					c.setStartY(vehicle.getRect()[1]);
					c.setWidth(vehicle.getRect()[2]);
					c.setHeight(vehicle.getRect()[3]);
					c.setSpeed(vehicle.getSpeed());
					int type;
					// The warn colour becomes an int: BLUE is 0, YELLOW is 1, and every other warn
					// type, including null, is 2.
					if (vehicle.getWarnType() == VehicleWarnType.BLUE) {
						type = 0;
					} else if (vehicle.getWarnType() == VehicleWarnType.YELLOW) {
						type = 1;
					} else {
						type = 2;
					}
					c.setWarnType(type);
					cs[i] = c;
				}
			}
		}
		return cs;
	}
	
	
	public static ARNaviSessionData convertNaviSession(NaviSessionData session){
		// Never returns null: a null session gives an object with default field values and
		// available set to false, so callers should test available rather than null.
		ARNaviSessionData n = new ARNaviSessionData();
		if(session != null){
			n.setCarPos(session.carPos);
			n.setCarOri(session.carOri);
			n.setSpeed(session.speed);
			n.setSpeedLimit(session.speedLimit);
			n.setRoadName(session.roadName);
			n.setDrifting(session.drifting);
			n.setGpsPredicting(session.gpsPredicting);
			n.setRouteLength(session.routeLength);
			n.setTravelledDistance(session.travelledDistance);
			n.setTurnIcon(session.turnIcon);
			n.setTurnIconDistance(session.turnIconDistance);
			n.setTurnIconProgress(session.turnIconProgress);
			n.setHasTurn(session.hasTurn);
			n.setDistanceToTurn(session.distanceToTurn);
			n.setNextRoadName(session.nextRoadName);
			n.setTurnDistanceStr(session.turnDistanceStr);
			n.setCurrentSegmentIndex(session.currentSegmentIndex);
			n.setSignInfo(session.signInfo);
			n.setSuggestedMapScale(session.suggestedMapScale);
			n.setCurManeuverLength(session.curManeuverLength);
		}
		n.available  = session != null;
		return n;
	}
	


	/**
	 * Null in gives null out; only x and y are carried over.
	 */
	public static ARNdsPoint convertNdsPoint(com.ellaza.mapdal.NdsPoint p) {
		if (p == null) {
			return null;
		}
		return new ARNdsPoint(p.x, p.y);
	}

	public static ARNdsPoint[] convertNdsPoints(com.ellaza.mapdal.NdsPoint[] ps) {
		ARNdsPoint[] ends = null;
		if (ps != null) {
			// Same shape rules as convertCameras: the length is kept, null elements stay null, and
			// a null array returns null.
			ends = new ARNdsPoint[ps.length];
			for (int i = 0; i < ps.length; i++) {
				ends[i] = convertNdsPoint(ps[i]);
			}
		}
		return ends;
	}

	/**
	 * Same conversion as convertNdsPoint, taking the imported NdsPoint type.
	 */
	public static ARNdsPoint convertNdsPointValue(NdsPoint p) {
		if (p == null) {
			return null;
		}
		return new ARNdsPoint(p.x, p.y);
	}

	public static ARLaneInfo convertLane(Lane data) {
		// A null or unavailable lane still yields a non-null ARLaneInfo with default values, so
		// the AR side always receives an object.
		ARLaneInfo lane = new ARLaneInfo();
		if(data != null && data.available()){
			lane.setDeparture(data.getState());
			lane.setLeft(data.getLeftPoints());
			lane.setRight(data.getRightPoints());
			lane.setMiddle(data.getMiddlePoint());
			// A side state of exactly 1 marks a dotted boundary; any other value counts as not
			// dotted.
			lane.setLeftDotted(data.getLeftState() == 1);
			lane.setRightDotted(data.getRightState() == 1);
			lane.setMiddleConstant(data.getMiddleConstant());
			lane.setMiddleParam1(data.getMiddleParam1());
			lane.setMiddleParam2(data.getMiddleParam2());
			lane.setCurveState(data.getCurveState());
		}
		return lane;
	}
	
	public static ARNLaneInfo convertNLane(NLane data){
		// Null input gives an empty default ARNLaneInfo instead of null.
		ARNLaneInfo lane = new ARNLaneInfo();
		if(data != null){
			lane.setCurrent(data.getCurrent());
			lane.setLaneCount(data.getLaneCount());
			lane.setList(data.getLanes());
		}
		return lane;
	}
	
	public static ARPoi convertPoi(@NotNull Poi poi){
		ARPoi p = new ARPoi(); 
		// The type code becomes a display label; a null poi or a null type code throws
		// NullPointerException, the latter from the string switch.
		p.setAloneType(mapPoiType(poi.getTypeCode()));
		p.setPoint(poi.getPoint());
		// The same point is stored as both the point and the world point.
		p.setWorldPoint(poi.getPoint());
		p.setName(poi.getName());
		return p;
	}
	
	public static ARPoi[] convertPois(@NotNull List<Poi> pois){
		// A null list throws, and because each element is converted in order, a null element
		// throws inside convertPoi.
		ARPoi[] ps = new ARPoi[pois.size()];
		for (int i = 0; i < pois.size(); i++) {
			ps[i] = convertPoi(pois.get(i));
		}
		return ps;
	}
	
	
	/**
	 * Two-stage lookup: the raw code is first matched exactly to an index from 0 to 3, then the
	 * index is matched to a label. Any unlisted code leaves the index at -1, which matches no
	 * label case, so the label comes back empty.
	 */
	private static String mapPoiType(String typeCode) {
		int type = -1;
		switch (typeCode) {
		case ",800":
			type = 1;//银行
			break;
		case "700,700":
			type = 2;//汽车服务
			break;
		case "H00,H00":
			type = 3;//厕所
			break;
		case "710,700":
			type = 0;//加油站
			break;
		default:
			break;
		}
		String text = "";
		switch (type) {
		case 0:
			text = "加油站";
			break;
		case 1:
			text = "银行";
			break;
		case 2:
			text = "汽车服务";
			break;
		case 3:
			text = "厕所";
			break;
		}
		return text;
	}
	
	
	/**
	 * Exact single-value match: flags 1, 2, 4 and 8 map to 2, 5, 3 and 4. Any other value,
	 * including a combination of bits such as 3, gives 1.
	 */
	private static int mapFlagToType(int flag) {
		switch (flag) {
		case 1:
			return 2;
		case 2:
			return 5;
		case 4:
			return 3;
		case 8:
			return 4;
		default:
			break;
		}
		return 1;
	}
	
	/**
	 * Exact lookup of codes 1 to 12 except 7, so 6 gives 9. Code 7 and anything outside the table
	 * return 0.
	 */
	private static int mapCodeToType(int code) {
		switch (code) {
		case 1:
			return 2;
		case 2:
			return 5;
		case 3:
			return 7;
		case 4:
			return 3;
		case 5:
			return 10;
		case 6:
			return 9;
		case 8:
			return 4;
		case 9:
			return 6;
		case 10:
			return 11;
		case 11:
			return 13;
		case 12:
			return 8;
		default:
			break;
		}
		return 0;
	}
	
}

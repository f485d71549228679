/*
 * Holds one planned route's summary figures, map geometry and turn sections next to the engine
 * RouteBase they describe. Only the two engine objects are given at construction; every other
 * value is filled in later through setters. Start, end and via points come from RoutePoisInfo when
 * one was supplied, otherwise from the destinations of the RoutePlan that getRoutePlan pulls from
 * RouteBase. isSameRoute compares two routes first by engine id and then by their destination
 * lists.
 */
package com.ellaza.android.manager.bean;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.TmcSections;

import java.util.ArrayList;

public class RouteInfo2 {

	private int length; // 路线长度
	private int heavyDistance; // 拥堵距离数据

	private String routeTips ;// 路线提示信息

	private int estimateTime; // 路线预估时长
	private int tollNumber;// 收费点数量

	private int sectionNum;// 段数量
	private int cameraNumber; // 摄像头数量

	private int forbiddenNumber;
	
	private int trafficLightNumber; // 交通灯数量

	private String description; // 路线信息

	private Rect rect; // 当前路线在地图上显示的矩形区域

	private ArrayList<Point[]> routePointGroups; // 每一条路线上显示的点集合

	private ArrayList<Point> guidePoints; // 引导点

	private ArrayList<RouteDetailItem> detailItems; // 路线概览信息的列表

	private ArrayList<RouteSectionInfo> sections; // 路段信息集合

	private ArrayList<CityRestriction> cityRestrictions; // 限行信息

	/**
	 * Cache with no setter; getRoutePlan overwrites it from routeBase on each call and returns it.
	 */
	private RoutePlan routePlan;

	private int pointNum; // 点数量

	private boolean valid;

	private RouteBase routeBase;

	/**
	 * Only the value 1 is given a meaning here: isNaviStarted reports true for it, and the
	 * constructor starts at 0.
	 */
	private int state;
	
	private int jamLength; //拥堵长度
	
	/**
	 * Written by both setCenterPoint and setEndPoint, so whichever of the two runs last decides
	 * what getCenterPoint returns.
	 */
	private Point centerPoint;

	private RoutePoisInfo routePoisInfo;

	private int tollCharge; // 收费金额

	private boolean hasToll;

	/**
	 * detailItems and sections start as empty lists, while routePointGroups, guidePoints and
	 * cityRestrictions stay null until their setters run.
	 */
	public RouteInfo2(RoutePoisInfo routePoisInfo, RouteBase routeBase) {
		state = 0;
		detailItems = new ArrayList<RouteDetailItem>();
		sections = new ArrayList<RouteSectionInfo>();
		this.routePoisInfo = routePoisInfo;
		this.routeBase = routeBase;
	}

	/**
	 * Equal engine ids decide at once; otherwise both plans must exist, have the same destination
	 * count and match at every index, comparing pos when isPos is true and displayPos when it is
	 * false. getRouteBaseId reads routeBase directly, so both routes need one.
	 */
	public boolean isSameRoute(RouteInfo2 info, boolean isPos) {
		boolean result = true;
		if (this.getRouteBaseId() == info.getRouteBaseId()) {
			result = true;
		} else {
			RoutePlan plan1 = this.getRoutePlan();
			RoutePlan plan2 = info.getRoutePlan();
			if (plan1 == null || plan2 == null) {
				result = false;
			} else {
				int count1 = plan1.getDestinationNum();
				int count2 = plan2.getDestinationNum();
				if (count1 != count2) {
					result = false;
				} else {
					// Matching is index by index, so plans holding the same three points in a
					// different order give false.
					for (int i = 0; i < count2; i++) {
						if (isPos ? !plan1.getDestination(i).pos.equals(plan2.getDestination(i).pos)
								: !plan1.getDestination(i).displayPos.equals(plan2.getDestination(i).displayPos)) {
							result = false;
							break;
						}
					}
				}
			}
		}
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , result = " + result);
		}
		return result;
	}

	public int getJamLength() {
		return jamLength;
	}

	public int getTrafficLightNumber() {
		return trafficLightNumber;
	}

	@NonNull
	public Poi getStartPoi() {
		// Without RoutePoisInfo the start is destination 0 of the engine plan, which then has to
		// be non-null.
		if (routePoisInfo != null) {
			return routePoisInfo.getStartPoi();
		}
		return Poi.valueOf(getRoutePlan().getDestination(0));
	}

	@NonNull
	public Poi getEndPoi() {
		if (routePoisInfo != null) {
			return routePoisInfo.getEndPoi();
		}
		// The last destination sits at index getDestinationNum() - 1; for a plan of 4 destinations
		// that is index 3.
		return Poi.valueOf(getRoutePlan().getDestination(getRoutePlan().getDestinationNum() - 1));
	}

	@NonNull
	public ArrayList<Poi> getViaPois() {
		if (routePoisInfo != null) {
			return routePoisInfo.getViaPois();
		} else {
			// Start and end are left out, so 4 destinations give count 2 and via points from
			// indices 1 and 2; 2 destinations give an empty list. The plan needs at least start
			// and end, because ArrayList rejects a negative capacity.
			int count = getRoutePlan().getDestinationNum() - 2;
			ArrayList<Poi> list = new ArrayList<Poi>(count);
			for (int i = 0; i < count; i++) {
				list.add(Poi.valueOf(getRoutePlan().getDestination(i + 1)));
			}
			return list;
		}
	}

	public int getForbiddenNumber() {
		return forbiddenNumber;
	}

	public void setForbiddenNumber(int forbiddenNumber) {
		this.forbiddenNumber = forbiddenNumber;
	}

	public boolean isNaviStarted() {
		return state == 1;
	}

	// 释放引擎中的路线对象
	public void release() {
		// The engine object is released but the field keeps its reference, so later calls still
		// reach the released routeBase.
		if (routeBase != null) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", routeBase = " + routeBase);
			}
			routeBase.release();
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCityRestrictions(ArrayList<CityRestriction> cityRestrictions) {
		this.cityRestrictions = cityRestrictions;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCenterPoint(Point centerPoint) {
		this.centerPoint = centerPoint;
	}

	public void setEstimateTime(int estimateTime) {
		this.estimateTime = estimateTime;
	}

	public void setDetailItems(ArrayList<RouteDetailItem> detailItems) {
		this.detailItems = detailItems;
	}

	public void setPointNum(int pointNum) {
		this.pointNum = pointNum;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setHeavyDistance(int heavyDistance) {
		this.heavyDistance = heavyDistance;
	}

	public void setTollNumber(int tollNumber) {
		this.tollNumber = tollNumber;
	}

	public void setTollCharge(int tollCharge) {
		this.tollCharge = tollCharge;
	}

	public void setHasToll(boolean hasToll) {
		this.hasToll = hasToll;
	}

	/** The route's last point, which segment browsing reads as getCenterPoint for the last segment's end. */
	public void setEndPoint(Point endPoint) {
		this.centerPoint = endPoint;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setRoutePointGroups(ArrayList<Point[]> routePointGroups) {
		this.routePointGroups = routePointGroups;
	}

	public void setCameraNumber(int cameraNumber) {
		this.cameraNumber = cameraNumber;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void setRouteTips(String routeTips) {
		this.routeTips = routeTips;
	}

	public void setSections(ArrayList<RouteSectionInfo> sections) {
		this.sections = sections;
	}

	public void setSectionNum(int sectionNum) {
		this.sectionNum = sectionNum;
	}

	public void setGuidePoints(ArrayList<Point> guidePoints) {
		this.guidePoints = guidePoints;
	}

	public void setJamLength(int jamLength) {
		this.jamLength = jamLength;
	}

	public void setTrafficLightNumber(int trafficLightNumber) {
		this.trafficLightNumber = trafficLightNumber;
	}

	public ArrayList<CityRestriction> getCityRestrictions() {
		return cityRestrictions;
	}

	public String getDescription() {
		return description;
	}

	public Point getCenterPoint() {
		return centerPoint;
	}

	public int getEstimateTime() {
		return estimateTime;
	}

	public ArrayList<RouteDetailItem> getDetailItems() {
		return detailItems;
	}

	public int getPointNum() {
		return pointNum;
	}

	public boolean isValid() {
		return valid;
	}

	public int getHeavyDistance() {
		return heavyDistance;
	}

	public long getRouteBaseId() {
		// No null check here, unlike getRoutePlan and release; isSameRoute and toString both
		// depend on it.
		return routeBase.getRouteBase();
	}

	public int getTollNumber() {
		return tollNumber;
	}

	public int getLength() {
		return length;
	}

	public ArrayList<Point[]> getRoutePointGroups() {
		return routePointGroups;
	}

	public int getCameraNumber() {
		return cameraNumber;
	}

	public Rect getRect() {
		return rect;
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}

	public RoutePlan getRoutePlan() {
		// The plan is fetched from the engine again on each call; with no routeBase the last
		// cached value, null at first, is returned.
		if (routeBase != null) {
			routePlan = routeBase.getPlan();
		}
		return routePlan;
	}

	public RoutePoisInfo getRoutePoisInfo() {
		return routePoisInfo;
	}

	public String getRouteTips() {
		return routeTips;
	}

	@Override
	public String toString() {
		// String concatenation runs left to right, so routePlan is printed as cached before
		// getStartPoi, getEndPoi and getViaPois may refresh it; those three and getRouteBaseId
		// also call into the engine objects.
		return "RouteInfo{" + "id=" + this.getRouteBaseId() + ", routeBase=" + routeBase + ", routePlan=" + routePlan
				+ ", rect=" + rect + ", length=" + length + ", description='" + description + '\'' + ", estimateTime="
				+ estimateTime + ", trafficLightNumber=" + trafficLightNumber + ", heavyDistance=" + heavyDistance
				+ ", startPoi=" + getStartPoi() + ", endPoi=" + getEndPoi() + ", viaPois=" + getViaPois() + '}';
	}

	public ArrayList<RouteSectionInfo> getSections() {
		return sections;
	}

	public int getSectionNum() {
		return sectionNum;
	}

	public int getState() {
		return state;
	}

	public ArrayList<Point> getGuidePoints() {
		return guidePoints;
	}

	public TmcSections getTmcSections(int mode) {
		return null;
	}

	/**
	 * 路段信息（方向）
	 */
	public static class RouteSectionInfo {
		private int distance;
		private int action; // 转向类型
		private String info; // 转向信息
		private Point point; // 位置信息
		private int index;

		public RouteSectionInfo(int action, String info) {
			this.action = action;
			this.info = info;
		}

		public int getAction() {
			return action;
		}

		public String getInfo() {
			return info;
		}

		public Point getPoint() {
			return point;
		}

		public int getDistance() {
			return distance;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public void setPoint(Point point) {
			this.point = point;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		@Override
		public String toString() {
			return "RouteSectionInfo [action=" + action + ", info=" + info + "]";
		}
	}

}

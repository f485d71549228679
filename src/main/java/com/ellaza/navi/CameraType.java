/*
 * Integer codes for camera and road-warning kinds, in three separate ranges: 0 to 20 for camera
 * kinds, 51 to 53 for road facilities, and 100 to 148 for warning signs. The gaps between the
 * ranges hold no constant, so a code is not valid just because it lies between the smallest and
 * largest value.
 */
package com.ellaza.navi;

public class CameraType
{
	/**
	 * Zero means no type; every other code is 1 or above.
	 */
	public final static int none = 0;// 无
	public final static int speed = 1; // 电子眼类型
	public final static int light = 2;// 闯红灯
	public final static int roadCondition = 3;
	public final static int radar = 4; // 测雷达（超速，扫描仪）
	public final static int onewayStreet = 5; // 单行道
	public final static int bicycle = 6; // 非机动车道
	public final static int highSpeed = 7; // 高速路
	public final static int bus = 8; // 公交/公交线
	public final static int turnForbidden = 9; // 禁止转向
	public final static int mobile = 10; // 手机拨打
	public final static int redLight = 11; // 红灯警戒
	public final static int monitor = 12; // 监视器
	/**
	 * Codes 13 and 14 mark the two ends of one speed-check section and are separate codes.
	 */
	public final static int areaSpeedBegin = 13; // 区间测速起
	public final static int areaSpeedEnd = 14; // 区间测速止
	public final static int emergencyVehicle = 15; // 紧急车辆专用
	public final static int illegalParking = 16; // 违章停车
	public final static int plateRestriction = 17; // 车牌照查询
	public final static int trafficMarking = 18; // 交通标线
	public final static int variableSpeed = 19; // 变速行驶
	public final static int tootingForbidden = 20; // 禁止鸣笛
	/**
	 * Facility codes restart at 51 after the camera range ends at 20.
	 */
	public final static int serviceArea = 51; // 服务站
	public final static int toll = 52; // 可收费车道
	public final static int tunnel = 53; // 隧道入口
	/**
	 * Sign codes begin here at 100, and the named signs follow consecutively up to 148 with no
	 * gaps.
	 */
	public final static int trfcSign = 100;
	/**
	 * Curve warnings are 101 to 103, plus reverseCurveRight at 147, which is not next to them.
	 */
	public final static int sharpLeftCurve = 101;
	public final static int sharpRightCurve = 102;
	public final static int reverseCurve = 103;
	public final static int windingRoad = 104;
	public final static int steepAscent = 105;
	public final static int steepDecent = 106;
	public final static int roadNarrowsFromBothSides = 107;
	public final static int roadNarrowsFromTheRight = 108;
	public final static int roadNarrowsFromTheLeft = 109;
	public final static int narrowBridge = 110;
	public final static int twowayTraffic = 111;
	public final static int childrenCrossing = 112;
	public final static int cattleCrossing = 113;
	public final static int fallingRocksOnTheLeft = 114;
	public final static int fallingRocksOnTheRight = 115;
	public final static int crosswinds = 116;
	public final static int slipperyRoad = 117;
	public final static int hillsOnTheLeft = 118;
	public final static int hillsOnTheRight = 119;
	public final static int embankmentOnTheRight = 120;
	public final static int embankmentOnTheLeft = 121;
	public final static int village = 122;
	public final static int humpbackBridge = 123;
	public final static int unevenRoadSurface = 124;
	public final static int roadFloods = 125;
	public final static int guardedRailroadCrossing = 126;
	/**
	 * Codes 126 and 127 differ only in whether the crossing is guarded.
	 */
	public final static int unguardedRailroadCrossing = 127;
	/**
	 * 高发事故路段
	 */
	public final static int highAccidentArea = 128;

	/**
	 * Codes 129 to 131 cover passing an obstacle on either side, on the left only, and on the
	 * right only.
	 */
	public final static int passLeftOrRightOfObstacle = 129;

	public final static int passLeftOfObstacle = 130;

	public final static int passRightOfObstacle = 131;

	public final static int dangerAhead = 132;

	public final static int noOvertaking = 133;

	public final static int overtakingAllowed = 134;

	public final static int audibleWarning = 135;

	public final static int continuousDecent = 136;

	public final static int textWarning = 137;

	public final static int confluenceFromLeft = 138;

	public final static int confluenceFromRight = 139;

	/**
	 * Codes 140 to 142 are three give-way signs that differ in the action required: stop, join, or
	 * slow down.
	 */
	public final static int stopToGiveWay = 140;

	public final static int joinToGiveWay = 141;

	public final static int decelerationToGiveWay = 142;

	public final static int tunnelToLight = 143;

	public final static int tideRoad = 144;

	public final static int convexRoad = 145;

	public final static int hollowRoad = 146;

	public final static int reverseCurveRight = 147;

	public final static int accidentBlackSpot = 148;
}

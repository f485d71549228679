/*
 * Holds one snapshot of live navigation state: car position and heading, speed, current and next
 * road names, route progress, the next turn and its icon, and the list of maneuvers. Every field
 * is public and mutable, so readers see whatever the last fill wrote. The public no-argument
 * constructor leaves everything at Java defaults (null, zero, false). The private full constructor
 * and the package-visible set both fill all fields in one pass, with set turning the separate x
 * and y into a new Point.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.Arrays;

/** 实时导航会话的实时数据. 
 * 
 */
public final class NaviSessionData {
	/**
	 * Codes stored in signInfo: None shows no sign, Direction shows a direction board, and IC is a
	 * third kind of sign.
	 */
	public class SignInfo {
		public static final int None = 0;//不显示
 		public static final int IC = 1;
 		public static final int Direction = 2;//显示方向牌
	}
	
    /**
     * Replaced by a fresh Point on every set, so a Point read from an earlier snapshot keeps its
     * old coordinates.
     */
    public Point carPos;
    public short carOri;//角度
    public float speed;//实际速度m/s
    public int displaySpeed;//实际速度，显示在屏幕上，单位m/s
    public int speedLimit;//限速
    public String roadName;//当前道路名
    public boolean drifting;//是否正在偏航
    public boolean gpsPredicting;//隧道内GPS预测
    /**
     * Together with travelledDistance gives the distance left, for example 12000 - 4500 = 7500 m.
     */
    public int routeLength;//全程路线总长度，单位：米
    public int travelledDistance;//已经行驶的距离，单位米
    public int turnIcon;//下一个转弯的图标，这个值可以直接到NaviSessionTurnIconList参考那些图标对应的值。
    public int turnIconProgress;//这个转弯图标的进度
    public int turnIconDistance;//这个转弯图标距离当前位置的距离
    public int suggestedMapScale;//建议地图比例尺
    public boolean hasTurn;//前方是否有路口
    public int curManeuverLength;//当前路口整个转向所覆盖的长度，单位米
    public int distanceToTurn;//距离下一个路口的距离，单位米
    public String nextRoadName;//下一条道路名
    public String turnDistanceStr;//转弯距离，用文字表示出来，例如"1km"
    public int signInfo;//用来标识道路是否显示高速牌之类的，参见 SignInfo
    public int currentSegmentIndex; //保存当前引导路段的索引位置，可以通过routebase查找到路段对应Obj数组，取到SelectedPdrnIndex
    /**
     * Holds the same array passed to set, not a copy, so changes to elements of the caller's array
     * show up here.
     */
    public Maneuver[] maneuvers;
    public NaviSessionData() {
    	
    }
    /**
     * Overwrites all fields at once without checking ranges or nulls; because the class is final,
     * protected here only opens it to the package.
     */
    protected void set(int x, int y, short carOri, float speed,
			int displaySpeed, int speedLimit, String roadName,
			boolean drifting, boolean gpsPredicting, int routeLength,
			int travelledDistance, int turnIcon, int turnIconProgress,
			int turnIconDistance, int suggestedMapScale, boolean hasTurn,
			int curManeuverLength, int distanceToTurn, String nextRoadName,
			String turnDistanceStr, int signInfo, int currentSegmentIndex, Maneuver[] maneuvers) {
		this.carPos = new Point(x, y);
		this.carOri = carOri;
		this.speed = speed;
		this.displaySpeed = displaySpeed;
		this.speedLimit = speedLimit;
		this.roadName = roadName;
		this.drifting = drifting;
		this.gpsPredicting = gpsPredicting;
		this.routeLength = routeLength;
		this.travelledDistance = travelledDistance;
		this.turnIcon = turnIcon;
		this.turnIconProgress = turnIconProgress;
		this.turnIconDistance = turnIconDistance;
		this.suggestedMapScale = suggestedMapScale;
		this.hasTurn = hasTurn;
		this.curManeuverLength = curManeuverLength;
		this.distanceToTurn = distanceToTurn;
		this.nextRoadName = nextRoadName;
		this.turnDistanceStr = turnDistanceStr;
		this.signInfo = signInfo;
		this.currentSegmentIndex = currentSegmentIndex;
		this.maneuvers = maneuvers;
	}
	/**
	 * Strings are wrapped in single quotes, and maneuvers is printed with Arrays.toString, which
	 * yields "null" for a null array and otherwise calls each element's toString.
	 */
	@Override
	public String toString() {
		return "NaviSessionData{" +
				"carPos=" + carPos +
				", carOri=" + carOri +
				", speed=" + speed +
				", displaySpeed=" + displaySpeed +
				", speedLimit=" + speedLimit +
				", roadName='" + roadName + '\'' +
				", drifting=" + drifting +
				", gpsPredicting=" + gpsPredicting +
				", routeLength=" + routeLength +
				", travelledDistance=" + travelledDistance +
				", turnIcon=" + turnIcon +
				", turnIconProgress=" + turnIconProgress +
				", turnIconDistance=" + turnIconDistance +
				", suggestedMapScale=" + suggestedMapScale +
				", hasTurn=" + hasTurn +
				", curManeuverLength=" + curManeuverLength +
				", distanceToTurn=" + distanceToTurn +
				", nextRoadName='" + nextRoadName + '\'' +
				", turnDistanceStr='" + turnDistanceStr + '\'' +
				", signInfo=" + signInfo +
				", currentSegmentIndex=" + currentSegmentIndex +
				", maneuvers=" + Arrays.toString(maneuvers) +
				'}';
	}

	/**
	 * Delegates to set so that both ways of filling the object store fields identically.
	 */
	private NaviSessionData(int x, int y, short carOri, float speed,
			int displaySpeed, int speedLimit, String roadName,
			boolean drifting, boolean gpsPredicting, int routeLength,
			int travelledDistance, int turnIcon, int turnIconProgress,
			int turnIconDistance, int suggestedMapScale, boolean hasTurn,
			int curManeuverLength, int distanceToTurn, String nextRoadName,
			String turnDistanceStr, int signInfo, int currentSegmentIndex, Maneuver[] maneuvers) {
		set(x, y, carOri, speed, displaySpeed, speedLimit, roadName, drifting, gpsPredicting, routeLength,
				travelledDistance, turnIcon, turnIconProgress, turnIconDistance, suggestedMapScale, hasTurn,
				curManeuverLength, distanceToTurn, nextRoadName, turnDistanceStr, signInfo, currentSegmentIndex,
				maneuvers);
	}

}

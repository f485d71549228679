/*
 * Value object for one step of a route detail list, with its text, geometry and counts, optional
 * nested sub-items and traffic sections. Its only constructor is private, so other Java classes
 * cannot create instances through it. toString renders every field and, through Arrays.toString,
 * the nested items recursively.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.Arrays;

public class RouteDetailItem {

    /**
     * Integer icon codes. Each left-hand variant is its base code plus 1000, so TurnAround 2
     * becomes 1002 and Rotary9 20 becomes 1020. Base codes run from 0 to 52, with no constant for
     * 41 or 42. The constants are compile-time values read as RouteDetailItem.TurnIconID.X, with
     * no enclosing instance needed.
     */
    public class TurnIconID {
        public static final int None = 0;
        public static final int Arrival = 1;
        public static final int TurnAround = 2;
        public static final int TurnAroundOnLeftHand = TurnAround + 1000;
        public static final int EnterMainRoute = 3;
        public static final int EnterRotary = 4;
        public static final int EnterRotaryOnLeftHand = EnterRotary + 1000;
        public static final int GoStraight = 5;
        public static final int LeaveMainRoute = 6;
        public static final int LeaveRotary = 7;
        public static final int LeaveRotaryOnLeftHand = LeaveRotary + 1000;
        public static final int TurnLeft = 8;
        public static final int TurnRight = 9;
        public static final int TurnSlightlyLeft = 10;
        public static final int TurnSlightlyRight = 11;
        public static final int Rotary1 = 12;
        public static final int Rotary1OnLeftHand = Rotary1 + 1000;
        public static final int Rotary2 = 13;
        public static final int Rotary2OnLeftHand = Rotary2 + 1000;
        public static final int Rotary3 = 14;
        public static final int Rotary3OnLeftHand = Rotary3 + 1000;
        public static final int Rotary4 = 15;
        public static final int Rotary4OnLeftHand = Rotary4 + 1000;
        public static final int Rotary5 = 16;
        public static final int Rotary5OnLeftHand = Rotary5 + 1000;
        public static final int Rotary6 = 17;
        public static final int Rotary6OnLeftHand = Rotary6 + 1000;
        public static final int Rotary7 = 18;
        public static final int Rotary7OnLeftHand = Rotary7 + 1000;
        public static final int Rotary8 = 19;
        public static final int Rotary8OnLeftHand = Rotary8 + 1000;
        public static final int Rotary9 = 20;
        public static final int Rotary9OnLeftHand = Rotary9 + 1000;
        public static final int KeepLeft = 21;
        public static final int KeepRight = 22;
        public static final int TurnHardLeft = 23;
        public static final int TurnHardRight = 24;
        public static final int TurnLeftKeepLeft = 25;
        public static final int TurnLeftKeepRight = 26;
        public static final int TurnRightKeepLeft = 27;
        public static final int TurnRightKeepRight = 28;
        public static final int EnterTunnel = 29;
        public static final int TakeFerry = 30;
        public static final int Start = 31;
        public static final int WayPoints1 = 32;
        public static final int WayPoints2 = 33;
        public static final int WayPoints3 = 34;
        public static final int IC = 35;
        public static final int DR = 36;
        public static final int Overpass = 37;
        public static final int WindOverpass = 38;
        public static final int StraightKeepLeft = 39;
        public static final int StraightKeepRight = 40;
        public static final int Stair = 43;
        public static final int Underpass = 44;
        public static final int Footbridge = 45;
        public static final int Square = 46;
        public static final int Bridge = 47;
        public static final int Park = 48;
        public static final int ThreeWayForkLeft = 49;
        public static final int ThreeWayForkMiddle = 50;
        public static final int ThreeWayForkRight = 51;
        public static final int WayPoints4 = 52;
    }

    public String description;
    public int endSegIndex;
    /**
     * Stored as given; nothing in this class checks it against TurnIconID.
     */
    public int iconId;
    public int length;
    public Point position;
    public String roadName;
    public int startSegIndex;
    /**
     * Nested items of the same type; the array is kept by reference, not copied.
     */
    public RouteDetailItem[] subRouteDescriptionItems;
    public int trafficLightNumber;
    public TmcSections tmcSections;
    public int wayPointIndex;

    /**
     * The two coordinates are combined into a new Point. The sub-item array and tmcSections are
     * stored as passed, so later changes by whoever built them show through here.
     */
    private RouteDetailItem(String description, String roadName, int length, int iconId,
            int position_x, int position_y, int startSegIndex, int endSegIndex,
            int trafficLightNumber, RouteDetailItem[] subRouteDescriptionItems,
            TmcSections tmcSections, int wayPointIndex) {
        this.description = description;
        this.roadName = roadName;
        this.length = length;
        this.iconId = iconId;
        this.position = new Point(position_x, position_y);
        this.startSegIndex = startSegIndex;
        this.endSegIndex = endSegIndex;
        this.trafficLightNumber = trafficLightNumber;
        this.subRouteDescriptionItems = subRouteDescriptionItems;
        this.tmcSections = tmcSections;
        this.wayPointIndex = wayPointIndex;
    }

    /**
     * Arrays.toString prints a null sub-item array as null and calls toString on each nested item,
     * so deep nesting yields long output.
     */
    @Override
    public String toString() {
        return "RouteDetailItem{" +
               "description='" + description + '\'' +
               ", roadName='" + roadName + '\'' +
               ", length=" + length +
               ", iconId=" + iconId +
               ", position=" + position +
               ", startSegIndex=" + startSegIndex +
               ", endSegIndex=" + endSegIndex +
               ", trafficLightNumber=" + trafficLightNumber +
               ", subRouteDescriptionItems=" + Arrays.toString(subRouteDescriptionItems) +
               ", tmcSections=" + tmcSections +
               ", wayPointIndex=" + wayPointIndex +
               '}';
    }
}

/*
 * Holds one restriction record of a route as public fields that the constructor sets once. Two
 * nested sets of int codes give meaning to itemType and iconType. The constructor stores the
 * arrays and the Point as references, so a caller that keeps them shares them with this object.
 * toString prints each array element by element through Arrays.toString, which prints a null array
 * as null.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Range;

import java.util.Arrays;

public class RestrictionItem {
	/** 修补限制类型*/
	public class RestrictionItemType {
		public static final int none 				= 0;	// 未知
		public static final int forbiddenCarPass 	= 1;	// 机动车禁止通行。
		public static final int forbiddenTruckPass 	= 2;	// 货车禁止通行。
		public static final int physicalRestriction = 3;	// 物理限制 。
		public static final int underConstruction 	= 4;	// 道路施工。
		public static final int underRepair 		= 5;	// 道路维修。
		public static final int oneWay 				= 6;	// 单行道限制。
		public static final int forbidThrough 		= 7;	// 禁止通过铁路。
		public static final int forbidEnter = 8;			// 禁止进入。
		public static final int regulationBasedRestriction = 9;	// 法规型修补。
	}
	
	/** 修补限制图标类型*/
	public class RestrictionIconType {
		public static final int none 				= 0;	// 未知
		public static final int forbiddenCarPass 	= 1;	// 机动车禁止通行。
		public static final int forbiddenTruckPass 	= 2;	// 货车禁止通行。
		public static final int heightLimit 		= 3;	// 高度限制。
		public static final int widthLimit 			= 4;	// 宽度限制 。
		public static final int weightLimit 		= 5;	// 重量限制 。
		public static final int axleWeightLimit 	= 6;	// 轴重限制。
		public static final int underConstruction 	= 7;	// 道路施工。
		public static final int underRepair 		= 8;	// 道路维修 。
		public static final int oneWay = 9;	// 单行道限制。
		public static final int forbidThrough = 10;	// 禁止通过铁路。
		public static final int forbidEnter = 11;	// 禁止进入。
		public static final int regulationForCar = 12;	// 通车法规（机动车）。
		public static final int regulationForTruck = 13;	// 通车法规（货车）。
	}
	
	public boolean isCurrentVehicleRestricted;		/**<暂不支持 当前通行规则是否允许通行。YES：不允许通行。NO：允许通行。*/
	public int adminCode;							/**<修补行政区代码。*/
	public int itemType;							/**<修补类型。@see RestrictionItemType*/
	public int iconType;							/**<暂不支持 修补icon类型。@see RestrictionIconType*/
	public Point position;							/**<修补点详情点坐标。*/
	public String[] descriptions;					/**<场景描述信息。*/
	public RestrictionShape[] shapes;				/**<主辅路限制形状。*/
	public Range[] ranges;							/**<对应车型条件区间。*/
		
	/**
	 * Each argument goes straight into its field with no checks, so a null position or a null
	 * array stays null. The last parameter fills ranges.
	 */
	public RestrictionItem(boolean isRestricted, int adminCode,
			int itemType, int iconType, Point position,
			String[] descriptions, RestrictionShape[] shapes, Range[] range) {
		this.isCurrentVehicleRestricted = isRestricted;
		this.adminCode = adminCode;
		this.itemType = itemType;
		this.iconType = iconType;
		this.position = position;
		this.descriptions = descriptions;
		this.shapes = shapes;
		this.ranges = range;
	}
	
	@Override
	public String toString() {
		// Arrays.toString shows the contents of each array rather than its identity, so the
		// descriptions, shapes and ranges can be read in logs.
		return "RestrictionItem{" 
				+ "isCurrentVehicleRestricted=" + this.isCurrentVehicleRestricted
				+ ", adminCode=" + this.adminCode
				+ ", itemType=" + this.itemType
				+ ", iconType=" + this.iconType
				+ ", position=" + this.position
				+ ", descriptions=" + Arrays.toString(this.descriptions)
				+ ", shapes=" + Arrays.toString(this.shapes)
				+ ", range=" + Arrays.toString(this.ranges)
				+ "}";
	}	
}

/*
 * Data holder for one highway guidance entry, filled through its all-fields constructor and
 * exposed as public mutable fields. type holds a HighwayGuide.Type code, and the two distances are
 * in metres. The two service-area fields are bit sets built from the nested
 * ServiceAreaEstablishment and ServiceAreaGasBrand flags.
 */
package com.ellaza.navi;

import java.util.Arrays;

/**
 * Each nested flag is its own bit: restaurant is 1, gasStation 16 and atm 128, so an area with a
 * restaurant and a gas station stores 17. Each bit is tested with a mask as in the usage notes,
 * and 0 means none.
 */
public class HighwayGuideItem {
	/**
	 * 取{@link HighwayGuide.Type}定义的值之一。
	 */
	public int type;

	/**
	 * 距初始位置绝对距离，单位米。
	 */
	public int absDistance;

	/**
	 * 距当前车辆所在位置距离，单位米。
	 */
	public int distance;

	/**
	 * 名称。
	 */
	public String name;

	/**
	 * 用于可视化显示。
	 */
	public HighwayGuideText[] texts;

	/**
	 * 取{@link ServiceAreaEstablishment}定义的值。
	 */
	public int serviceAreaEstablishment;

	/**
	 * 取{@link ServiceAreaGasBrand}定义的值。
	 */
	public int serviceAreaGasBrand;

	/**
	 * 出口编号。
	 */
	public String exitNumber;

	/**
	 * Each argument is stored as given, and texts keeps the caller's array reference rather than a
	 * copy of it.
	 */
	public HighwayGuideItem(int type, int absDistance, int distance, String name,
			HighwayGuideText[] texts, int serviceAreaEstablishment,
			int serviceAreaGasBrand, String exitNumber) {
		this.type = type;
		this.absDistance = absDistance;
		this.distance = distance;
		this.name = name;
		this.texts = texts;
		this.serviceAreaEstablishment = serviceAreaEstablishment;
		this.serviceAreaGasBrand = serviceAreaGasBrand;
		this.exitNumber = exitNumber;
	}
	
	/**
	 * 服务区设施
	 * * 用法：
	 * 		if((serviceAreaEstablishment & ServiceAreaEstablishment.gasStation) != 0){}
	 *
	 */
	public static class ServiceAreaEstablishment {
		/** 无*/
		public static final int none = 0x0;

		/** 餐馆*/
		public static final int restaurant = 1 << 0;

		/** 商店*/
		public static final int shop = 1 << 1;

		/** 旅馆*/
		public static final int hotel = 1 << 2;

		/** 公厕*/
		public static final int publicToilet = 1 << 3;

		/** 加油站*/
		public static final int gasStation = 1 << 4;

		/** 充电站*/
		public static final int chargingStation = 1 << 5;

		/** 汽车维修*/
		public static final int autoRepair = 1 << 6;

		/** ATM*/
		public static final int atm = 1 << 7;
		
	}
	
	/**
	 * 服务区油品品牌
	 * * 用法：
	 * 		if((serviceAreaGasBrand & ServiceAreaGasBrand.cnpc) != 0){}
	 *
	 */
	public static class ServiceAreaGasBrand {
		/** 无*/
		public static final int none = 0x0;

		/** 中石油*/
		public static final int cnpc = 1 << 0;

		/** 中石化*/
		public static final int sinopec = 1 << 1;

		/** 壳牌*/
		public static final int shell = 1 << 2;

		/** 美孚*/
		public static final int mobil = 1 << 3;

		/** BP*/
		public static final int bp = 1 << 4;

		/** 其它*/
		public static final int other = 1 << 5;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the elements of texts rather than the array's identity, and
		// prints "null" when texts is null; the other fields print as raw values.
		return "HighwayGuideItem [type=" + type + ", absDistance="
				+ absDistance + ", distance=" + distance + ", name=" + name
				+ ", texts=" + Arrays.toString(texts)
				+ ", serviceAreaEstablishment=" + serviceAreaEstablishment
				+ ", serviceAreaGasBrand=" + serviceAreaGasBrand
				+ ", exitNumber=" + exitNumber + "]";
	}
	
}

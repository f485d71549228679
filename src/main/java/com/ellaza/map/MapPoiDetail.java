/*
 * Holds one POI as a plain record: an int label type, a name, and two points built from raw x and
 * y coordinates, plus a toString for logging. The nested PoiLabelType holds the label-type codes
 * as int constants in numeric bands. General POI kinds run from 0 to 66, subway logos are bounded
 * by 70 and 139, and road, area and administrative labels run from 151 to 178. Line labels run
 * from 200 to 207, polygon labels from 222 to 236, and user-defined codes from 256 to 1055. All
 * fields are public and mutable, so any holder can change them after construction.
 */
package com.ellaza.map;

import android.graphics.Point;

/*
 * 用于外部UI显示的poi细节点(POI Detail);
 */
public class MapPoiDetail {
	/**
	 * Holds only static int constants, and the values are not contiguous. Code that maps a label
	 * type to anything else must handle numbers that no constant names, such as 58 or 67 to 69.
	 */
	public static class PoiLabelType {
		// 特殊类型:
		public static final int empty = 0; // 空
		public static final int def = 1;
		public static final int hotel = 2; // 酒店
		public static final int restaurant = 3; // 餐厅
		public static final int mansion = 4; // 公寓(高楼大厦)
		public static final int school = 5; // 学校
		public static final int park = 6; // 公园
		public static final int bank = 7; // 银行
		public static final int gasStationPetrolOnly = 8; // 加油站
		public static final int hospital = 9; // 医院
		public static final int parkingLot = 10; // 停车场
		public static final int dock = 11; // 码头
		public static final int entertainment = 12; // 娱乐
		public static final int residential = 13; // 居民区
		public static final int shopping = 14; // 购物
		public static final int trafficLight = 15; // 交通灯(红绿灯)
		public static final int directionArrow = 16; // 方向箭头
		public static final int railwayStation = 17; // 火车站
		public static final int airport = 18; // 机场
		public static final int toilet = 19; // 厕所
		public static final int bigDotCity = 20; // 大点城市
		public static final int dotCity = 21; // 点城市
		public static final int sightSeeing = 22; // 景点
		public static final int culture = 23; // 文化
		public static final int sport = 24; // 体育
		public static final int zoo = 25; // 动物园
		public static final int postOffice = 26; // 邮局
		public static final int theater = 27; // 剧场
		public static final int highwayEntrance = 28;
		public static final int highwayExit = 29;
		public static final int mountain = 30;
		public static final int police = 31;
		public static final int government = 32; // 政府
		public static final int gasStationAirOnly = 33;
		public static final int gasStationPetrolAir = 34;
		public static final int chargingStation = 35; // 充电站
		public static final int tollGate = 36; // 收费站
		public static final int serviceArea = 37; // 服务区
		public static final int gate = 38; // 大门, 门
		public static final int carService = 39; // 汽车服务
		public static final int citySubwayLittleLogo = 40; // 城市地铁小图标
		public static final int CMMM = 41;
		public static final int CMB = 42;
		public static final int ECITIC = 43; // 中国中信银行
		public static final int CMBC = 44; // 中国民生银行
		public static final int CIB = 45; // 兴业银行,
		public static final int SPDB = 46; // 浦发银行
		public static final int CEB = 47; // 中国光大银行
		public static final int PAB = 48; // 平安银行
		public static final int HXB = 49; // 华夏银行
		public static final int BOB = 50; // 北京银行
		public static final int GDB = 51; // 广发银行
		public static final int CNPC = 52; // 中国石油
		public static final int Sinoepc = 53; // 中国石化
		public static final int ShellGruop = 54; // 壳牌集团
		public static final int drugstore = 55; // 药店
		public static final int mcDonald = 56; // 麦当劳
		public static final int kfc = 57; // 肯德基
		public static final int redStar = 59; // 红星美凯龙
		public static final int PSBC = 60; // 中国邮政储蓄
		public static final int ICBC = 61; // 中国工商银行
		public static final int ABC = 62; // 中国农业银行
		public static final int BC = 63; // 中国银行
		public static final int CCB = 64; // 中国建设银行
		public static final int ATM = 65; // 银行自助服务机(银行自助服务区)
		public static final int sciResearchInstitution = 66; // 科研院校
		// 地铁类型:
		public static final int citySubwayLogoMin = 70; // 城市地铁类型下限
		public static final int blueSubwayTransferStation = 76; // 蓝色地铁换乘站
		public static final int redSubwayTransferStation = 77; // 红色地铁换乘站
		public static final int greenSubwayTransferStation = 78; // 绿色地铁换乘站
		public static final int orangeSubwayTransferStation = 79; // 橙色地铁换乘站
		public static final int darkBlueSubwayTransferStation = 80; // 深蓝色地铁换乘站
		public static final int lightBlueSubwayTransferStation = 81; // 浅蓝色地铁换乘站
		public static final int beijingSubway = 84; // 北京地铁
		public static final int shanghaiSubway = 85; // 上海地铁
		public static final int guangzhouSubway = 86; // 广州地铁
		public static final int shenzhenSubway = 87; // 深圳地铁
		public static final int tianjinSubway = 88; // 天津地铁
		public static final int chongqingSubway = 89; // 重庆地铁
		public static final int nanjingSubway = 90; // 南京地铁
		public static final int xianSubway = 91; // 西安地铁
		public static final int foshanSubway = 92; // 佛山地铁
		public static final int chengduSubway = 93; // 成都地铁
		public static final int hongkongSubway = 94; // 香港地铁
		public static final int shenyangSubway = 95; // 沈阳地铁
		public static final int wuhanSubway = 96; // 武汉地铁
		public static final int kunmingSubway = 97; // 昆明地铁
		public static final int hangzhouSubway = 98; // 杭州地铁
		public static final int suzhouSubway = 99; // 苏州地铁
		public static final int haerbinSubway = 100; // 哈尔滨地铁
		public static final int zhengzhouSubway = 101; // 郑州地铁
		public static final int changchunSubway = 102; // 长春地铁
		public static final int dalianSubway = 103; // 大连地铁
		public static final int wuxiSubway = 104; // 无锡地铁
		public static final int changshaSubway = 105; // 长沙地铁
		public static final int ningboSubway = 106; // 宁波地铁
		public static final int qingdaoSubway = 107; // 青岛地铁
		public static final int nanchangSubway = 108; // 南昌地铁
		public static final int dongguanSubway = 109; // 东莞地铁
		public static final int fuzhouSubway = 110; // 福州地铁
		public static final int nanningSubway = 111; // 南宁地铁
		public static final int hefeiSubway = 112; // 合肥地铁
		public static final int shijiazhuangSubway = 113; // 石家庄地铁
		public static final int xiamenSubway = 114; // 厦门地铁
		/**
		 * Upper bound of the subway band, one below poiEnd_ (140). Codes 71 to 75, 82, 83 and 115
		 * to 139 have no named constant but still pass a range test against these bounds.
		 */
		public static final int citySubwayLogoMax = 139; // 城市地铁类型上限
		// 区域类型:
		public static final int placeCity = 169; // 城市(区域范围)
		public static final int place = 170;
		public static final int placeWeak = 171;
		public static final int bridge = 172;
		public static final int water = 173;
		public static final int island = 174;
		public static final int continent = 175; // 洲
		public static final int nation = 176; // 国家
		// 行政地区:
		public static final int province = 177; // 省
		public static final int county = 178; // 区县
		// Road 类型:
		public static final int numberedExpressway = 151; // 带序号的公路
		public static final int numberedNormalRoad = 152; // 带序号的公路
		public static final int numberedHKRoad = 153; // 带序号的公路
		/**
		 * At 154 this lies outside the 70 to 139 subway band, so a subway range test does not
		 * match it.
		 */
		public static final int subwayEntrance = 154; // 地铁入口
		public static final int enclosedPlace = 155;
		public static final int enclosedPlaceWeak = 156;
		public static final int roadG = 157;
		public static final int roadS = 158;
		public static final int roadX = 159;
		public static final int roadY = 160;
		// 线类型:
		public static final int subwayLineName = 200; // 地铁名称
		public static final int roadHigh = 201;
		public static final int roadCityHigh = 202;
		public static final int roadNational = 203; // 国道
		public static final int roadProvincial = 204; // 省道
		public static final int roadLocalMajor = 205; // 城市主干道
		public static final int roadLocal = 206; // 城市次干道
		public static final int roadPedestrian = 207; // 人行道
		/**
		 * Shares the value 222 with hospitalPolygon, so the begin marker is itself a valid polygon
		 * code and an inclusive lower bound.
		 */
		public static final int polygonLabel_begin_ = 222; // 多边形标注开始
		public static final int hospitalPolygon = 222; // 医院
		public static final int schoolPolygon = 223; // 学校
		public static final int communityPolygon = 224; // 小区
		public static final int shoppingPolygon = 225; // 购物
		public static final int landscapePolygon = 226; // 景区
		public static final int entertainmentPolygon = 227; // 娱乐
		public static final int culturePolygon = 228; // 文化
		public static final int sportPolygon = 229; // 体育
		public static final int squarePolygon = 230; // 广场
		public static final int parkingPolygon = 231; // 停车场
		public static final int transportPolygon = 232; // 交通
		public static final int exhibitionPolygon = 233; // 展览
		public static final int businessPolygon = 234; // 商务
		public static final int industryPolygon = 235; // 工业
		public static final int otherPolygon = 236; // 其他
		/**
		 * Equals predefined_max and is one past otherPolygon (236), so it works as an exclusive
		 * upper bound: begin <= t && t < end matches exactly the fifteen codes 222 to 236.
		 */
		public static final int polygonLabel_end_ = 237; // 多边形标注结束
		/**
		 * Highest predefined code; no constant names 238 to 255, which lie between this and
		 * custom_min.
		 */
		public static final int predefined_max = 237;
		// User defined types:
		public static final int custom_min = 256;
		public static final int custom_max = 1055;
		// 地图的内部类型: 标记point:
		public final static int poiEnd_ = 140;
	};

	// POI label type, @see PoiLabelType.
	public int poiLabelType;

	// POI name.
	public String poiName;

	// POI point in map.
	public Point mapPoint;

	// POI's entry point.
	public Point entryPoint;

	/**
	 * Builds new Point objects from the raw coordinates rather than taking Point arguments.
	 * aPoiLabelType is stored as given, with no check against PoiLabelType.
	 */
	public MapPoiDetail(int aPoiLabelType, String aPoiName,
			int aMapPointX, int aMapPointY, int aEntryPointX,
			int aEntryPointY) {
		poiLabelType = aPoiLabelType;
		poiName = aPoiName;
		mapPoint = new Point(aMapPointX, aMapPointY);
		entryPoint = new Point(aEntryPointX, aEntryPointY);
	}

	@Override
	public String toString() {
		// Uses Point.toString for both points and wraps the name in single quotes, so a null name
		// prints as 'null'.
		return "MapPoiDetail{" +
				"poiLabelType=" + poiLabelType +
				", poiName='" + poiName + '\'' +
				", mapPoint=" + mapPoint +
				", entryPoint=" + entryPoint +
				'}';
	}
}

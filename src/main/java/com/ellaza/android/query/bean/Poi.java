/*
 * Holds one point of interest: identity, names, address, integer coordinates plus a separate
 * navigation entry point, favourite and often-address data, fuel, parking and charging details,
 * and border and road polylines. Instances are filled from a map-data PoiItem, from a PoiFavorite,
 * or from another Poi through set, copy, clonePOI and valueOf, and toPoiFavorite converts back.
 * Several getters derive values on demand: getAddress and getCity fall back to region and city
 * lookups by point, while getOilPriceMap and getPhotoList parse their raw strings once and cache
 * the result. Static helpers decide availability, whether a poi is the map centre or the user's
 * location, and duplicates, both in memory and as an SQL where clause. checkAndSupplement fills a
 * map-centre poi from a reverse-geocode callback.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.callback.CoordinateConverter;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.query.inverse.geocode.InverseGeocodeData;
import com.ellaza.android.query.inverse.geocode.ReverseGeocodeCallback;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;
import com.ellaza.mapdal.WorldManager;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 与POI相关的类型
 */
public class Poi implements Serializable {

	/** 在线搜索 */
	public static final int SOURCE_SEARCH_ONLINE = 5;
	/** 离线搜索 */
	public static final int SOURCE_SEARCH_OFFLINE = 6;
	/** 搜索联想 */
	public static final int SOURCE_SEARCH_SUGGEST = 7;
	/** 猜测类型 */
	public static final int SOURCE_GUESS = 0;
	/** 历史 */
	public static final int SOURCE_HISTORY = 1;
	/** 点击POI类型 */
	public static final int SOURCE_CLICK_POI = 2;
	/** 按压地图 */
	public static final int SOURCE_PRESS_MAP = 3;
	/** 移动地图 */
	public static final int SOURCE_MOVE_MAP = 4;
	/** 收藏 类型 */
	public static final int SOURCE_FAVORITE = 8;
	/** 其它类型 */
	public static final int SOURCE_OTHER = -1;

	/** 常去类型 ：默认 */
	public static final int OFTEN_ADDRESS_TRENCH_NOT = 0;
	/** 常去类型 ： 家 */
	public static final int OFTEN_ADDRESS_TRENCH_HOME = 1;
	/** 常去类型 ： 公司 */
	public static final int OFTEN_ADDRESS_TRENCH_COMPANY = 2;
	/** 常去类型 ： 地址1 */
	public static final int OFTEN_ADDRESS_TRENCH_1 = 3;
	/** 常去类型 ： 地址2 */
	public static final int OFTEN_ADDRESS_TRENCH_2 = 4;
	/** 常去类型 ： 地址3 */
	public static final int OFTEN_ADDRESS_TRENCH_3 = 5;

	/** 穿POI tag的注解 */
	@Retention(RetentionPolicy.SOURCE)
	@interface PoiTagMarker {
	}

	/** 普通话题 */
	public static final int TOPIC_TYPE_NORMAL = 0;
	/** 美食话题 */
	public static final int TOPIC_TYPE_FOOD = 1;
	/** 加油站话题 */
	public static final int TOPIC_TYPE_GAS_STATION = 2;
	/** 4S话题 */
	public static final int TOPIC_TYPE_4S_SHOP = 3;
	/** 公园话题 */
	public static final int TOPIC_TYPE_PARK = 4;
	/** 其他话题 */
	public static final int TOPIC_TYPE_OTHER = 5;

	/**
	 * Source-retention marker with no members, so nothing of it remains in compiled classes.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PoiMarker {
	}

	/**
	 * Identity used by uniquenessConflict, uniquenessWhere and as the pid of generateKey; the
	 * PoiItem constructor stores the item's handle as text here.
	 */
	private String nid;
	private String name;
	private String address;
	/**
	 * Starts as "" rather than null; getCity treats a blank value as a cue to look the city up
	 * from the point.
	 */
	private String city = ""; // 城市名称
	private String phone;
	private String typeName;
	/**
	 * A zero or negative naviLon or naviLat means no entry point: getNaviPoint then falls back to
	 * the main point.
	 */
	private int naviLon; // 引导点的Lon
	private int naviLat; // 引导点的Lat
	private String rank;
	/**
	 * Kept as text; getCenterStr(DistanceUnit) parses it back to an int before formatting.
	 */
	private String distance;
	private String photo;
	/**
	 * Overwritten by the reverse-geocode callback in checkAndSupplement with the flag that
	 * callback receives.
	 */
	private boolean couldUse = true; // 此poi是否可用。
	/**
	 * The initial -1 equals SOURCE_OTHER.
	 */
	private int sourceType = -1; // 相关类型。见getSourceType
	private String priceText; // 菜系价格文本
	private String brand; // 品牌
	private String salePhone; // 销售电话
	private String zipCode; // 邮编
	private String discription; // 描述(提醒信息)
	private float price; // 价格
	private String service; // 服务
	private String serviceType;
	private float environment; // 环境
	private float taste; // 味道
	private String recommend; // 推荐菜
	private String url; // 网址
	private String province; // 省
	private String district; // 区
	private String tag; // 标签
	private String typeCode; // 类别
	private String confidenceLevel; // 分级
	private String direct; // 附带信息
	private int hit; // 点击热度
	private int cityPoint; // 城市编码
	private String type; // 是否简单POI
	/**
	 * Both must be positive for isAvailable; the ...Source getters divide a positive value by
	 * 100000 to build their text.
	 */
	private int lon; // 经度
	private int lat; // 纬度
	private String direction; // 地址
	private String link; // 领属关系
	/**
	 * Preferred over name by getFitName; revertCustomName resets it to a fixed label for
	 * often-address slots.
	 */
	private String customName; // 收藏名称, 关联模块： 收藏点，常去地点。
	private boolean station; // true表示poi是在sd中的。 关联模块： 收藏点
	private int favID; // sd收藏点的id
	private long updateTime; // 记录添加时间, 关联模块： 收藏点，常去地点。
	private int category; // 类型, 关联模块： 收藏点，常去地点。
	private String serverId; // 服务器Id
	private String synchroState; // 同步类型 : 检测现处于什么同步状态
									// UPDATE代表需要更新服务器,DELETE表示需要删除服务器,null为不需要更新服务器
	private String desciption; // 描述

	private boolean serverToClient; // 表示该地址是由客户端创建还是服务器端创建。true表示服务器端创建.false表示客户端创建。
	/**
	 * One of the OFTEN_ADDRESS_TRENCH constants; isHome, isCompany and revertCustomName switch on
	 * it.
	 */
	private int oftenAddressTrench; // 常去地址类型
	private String number; // 门牌号
	private int zoom;
	private String mode;
	private String centerStr;
	private String locationStr;
	private String direcLocationStr;
	private String pid;
	private String mid; // 其他额外信息
	private String cpid; // Poi产品Id
	private String cpnm;
	private String cpurl;

	private int isOpen; // 是否营业中
	private int status; // 1正常，0停业，2改建，3搬迁中
	private String oilPrice; // 加油站的油价，用逗号分开。eg:93号:5.08,97号:5.35
	private String standards; // 收费标准默认文字
	private String faci; // 停车场设施，逗号分开的文字列表
	private String payment; // 支付方式，逗号分开的文字列表
	private String openingTime; // 营业时间，默认文字eg:每天00:00-23:59
	private int spaceTotal; // 停车场，总车位数
	private int spaceFree; // 停车场，空车位数
	/**
	 * Filled lazily from oilPrice by getOilPriceMap; copy makes the target share this same map
	 * instance.
	 */
	private Map<String, String> oilPriceMap = new HashMap<String, String>(); // 加油站的油价，列表
	private ChargePort[] ports; // 充电站的端口类型、数量、价格。
	private String feeText; // 充电费率描述
	private int electricBoxNum;
	private int chargerNum;
	private int mTopicType; // 话题类型，可以使用本文件的TOPIC_TYPE常量
	/**
	 * Grown only through addPOITag; getPOITags hands out this live set.
	 */
	private Set<PoiTypeDescriptor> typeTags = new HashSet<PoiTypeDescriptor>();
	private String simpleName; // 父Poi的子POI的简单名称
	private float score; // 评星
	private String poiStyle; // poi样式，UI使用。
	/** 路径描述 */
	private List<Point[]> borders;
	/**
	 * Each array is one polyline; stays null unless the PoiItem constructor, setRoads or copy
	 * assigns it.
	 */
	private List<Point[]> roads;

	private int panelState = -1; // Poi弹出收起状态 0展开 -1不存在 1收起
	private String searchKeyword; // 搜索关键字
	private int poiLabelType = 0; // poi标签类型,收藏实心点，搜索空心点
	/**
	 * The map-data item this poi was built from, when built through the PoiItem constructor; copy
	 * shares it by reference.
	 */
	private PoiItem mPoiItem;

	/**
	 * Created on demand by getChildren, so it can be null only until that first call or after
	 * setChildren(null).
	 */
	private ArrayList<ChildrenPoi> children; // 子poi列表
	private boolean isChildPoi = false; // 是否是子poi
	/**
	 * Cache for getPhotoList, built on its first call that finds a photo and reused on every call
	 * after that.
	 */
	private ArrayList<String> photos; // 相册

	/**
	 * Never returns null: the first call stores a new empty list, so items a caller adds to the
	 * result stay with this poi.
	 */
	public ArrayList<ChildrenPoi> getChildren() {
		if (children == null) {
			children = new ArrayList<ChildrenPoi>();
		}
		return children;
	}

	public boolean isChildPoi() {
		return isChildPoi;
	}

	public void setChildPoi(boolean isChildPoi) {
		this.isChildPoi = isChildPoi;
	}

	public void setChildren(ArrayList<ChildrenPoi> children) {
		this.children = children;
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getCpnm() {
		return cpnm;
	}

	public void setCpnm(String cpnm) {
		this.cpnm = cpnm;
	}

	public String getCpurl() {
		return cpurl;
	}

	public void setCpurl(String cpurl) {
		this.cpurl = cpurl;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPoiStyle() {
		return poiStyle;
	}

	public void setPoiStyle(String poiStyle) {
		this.poiStyle = poiStyle;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String keyword) {
		this.searchKeyword = keyword;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void addPOITag(String tag) {
	}

	/**
	 * A tag the set already holds, by PoiTypeDescriptor equality, leaves the set unchanged.
	 */
	public void addPOITag(PoiTypeDescriptor tag) {
		if (typeTags.contains(tag)) {
			return;
		}
		typeTags.add(tag);
	}

	/**
	 * Returns the live set rather than a copy; any poi that got this set through copy sees the
	 * same changes.
	 */
	public Set<PoiTypeDescriptor> getPOITags() {
		return typeTags;
	}

	public ChargePort[] getPorts() {
		return ports;
	}

	public void setPorts(ChargePort[] ports) {
		this.ports = ports;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}

	public String getStandards() {
		return standards;
	}

	public void setStandards(String standards) {
		this.standards = standards;
	}

	public String getFaci() {
		return faci;
	}

	public void setFaci(String faci) {
		this.faci = faci;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public int getSpaceTotal() {
		return spaceTotal;
	}

	public void setSpaceTotal(int total) {
		this.spaceTotal = total;
	}

	public int getSpaceFree() {
		return spaceFree;
	}

	public void setSpaceFree(int free) {
		this.spaceFree = free;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int open) {
		this.isOpen = open;
	}

	public String getOilPrice() {
		return oilPrice;
	}

	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	/**
	 * Parses oilPrice once and then reuses the map. For example "92:7.1,95:7.6" yields {92=7.1,
	 * 95=7.6}. If oilPrice is null or holds no valid pair, an empty map comes back and parsing is
	 * tried again on the next call. Once the map has entries, a later setOilPrice is not reparsed.
	 */
	public Map<String, String> getOilPriceMap() {
		if (oilPriceMap.size() != 0) {
			return oilPriceMap;
		}
		if (oilPrice != null) {
			String[] split_douhao = oilPrice.split(",");
			for (String info : split_douhao) {
				String[] split_maohao = info.split(":");
				// Pieces with no colon, such as "95", or with two colons, such as "a:b:c", are
				// skipped without error.
				if (split_maohao.length == 2) {
					oilPriceMap.put(split_maohao[0], split_maohao[1]);
				}
			}

		}
		return oilPriceMap;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Poi() {

	}

	/**
	 * 判断对象是否为空、空串或"null"。
	 */
	public static boolean isNull(Object obj) {

		// The null test runs first so toString is never called on null. Examples: null, "", "null"
		// and "  " all give true, and so does any object whose toString trims to empty.
		return obj == null || "".equals(obj) || "null".equals(obj)
				|| "".equals(obj.toString().trim());
	}

	/**
	 * 获得所有Key。
	 * 
	 * @return
	 */
	public PoiKey generateKey() {
		// The name comes from getName, so a poi with a blank name gets the default map-centre name
		// in its key rather than null.
		PoiKey key = new PoiKey();
		key.setPid(getNid());
		key.setName(getName());
		key.setLon(getLon());
		key.setLat(getLat());
		key.setCategory(getCategory());
		return key;
	}

	public List<Point[]> getBorders() {
		return borders;
	}

	public List<Point[]> getRoads() {
		return roads;
	}

	/**
	 * 获取唯一性搜索的where条件。
	 * 
	 * @param poi
	 * @param where
	 * @param args
	 */
	public static void uniquenessWhere(Poi poi, StringBuilder where,
			ArrayList<String> args) {
		// " AND " is added only when a clause is already present, so the same builder can collect
		// several conditions.
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append("((nid != '' AND nid = ?)OR(poiname = ? AND latitude = ? AND longitude = ?))");
		// The four arguments must follow the placeholders in order: nid, name, latitude, then
		// longitude. A blank nid is passed as "", so the "nid != ''" branch fails and name plus
		// position decide the match.
		args.add(isNull(poi.getNid()) ? "" : poi.getNid());
		args.add(poi.getName());
		// Coordinates are turned to text through CoordinateConverter.intToString, so the stored
		// columns must use that same text form.
		args.add(CoordinateConverter.intToString(poi.getLat()));
		args.add(CoordinateConverter.intToString(poi.getLon()));

	}

	/**
	 * Exact integer equality of both coordinates; a null argument gives false.
	 */
	public boolean isLatLonEquals(@Nullable Poi poi) {
		if (poi == null) {
			return false;
		}
		return lon == poi.getLon() && lat == poi.getLat();
	}

	/**
	 * 唯一性判断。
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static boolean uniquenessConflict(Poi a, Poi b) {
		// Two nulls count as a conflict, and one null does not. When a's nid is non-blank but
		// differs from b's, the name-and-position test still runs: nids "12" and "34" with the
		// same name and point still conflict. Because getName supplies a default, two unnamed pois
		// at one point also conflict.
		if (a == null && b == null) {
			return true;
		}

		if (a == null) {
			return false;
		}
		if (b == null) {
			return false;
		}
		boolean conflict = false;
		// 如果id相同
		if (!isNull(a.getNid()) && a.getNid().equals(b.getNid())) {
			conflict = true;
			// 如果名称、位置相同
		} else if (a.getName().equals(b.getName()) && a.getLat() == b.getLat()
				&& a.getLon() == b.getLon()) {
			conflict = true;
		}
		return conflict;
	}

	/**
	 * 重命名收藏名。
	 */
	public void revertCustomName() {
		// Values without a case, such as OFTEN_ADDRESS_TRENCH_NOT, leave customName as it is.
		switch (getOftenAddressTrench()) {
		case Poi.OFTEN_ADDRESS_TRENCH_1:
			setCustomName("地址1");
			break;
		case Poi.OFTEN_ADDRESS_TRENCH_2:
			setCustomName("地址2");
			break;
		case Poi.OFTEN_ADDRESS_TRENCH_3:
			setCustomName("地址3");
			break;
		case Poi.OFTEN_ADDRESS_TRENCH_COMPANY:
			setCustomName("公司");
			break;
		case Poi.OFTEN_ADDRESS_TRENCH_HOME:
			setCustomName("家");
			break;
		}
	}

	/**
	 * 检查poi信息，若简单的poi则进行补充。
	 */
	public void checkAndSupplement() {
		// Runs only for an available poi whose fit name starts with the map-centre text. The
		// fields are filled only when the callback runs, not by the time this method returns.
		if (isMapCenter(this)) { // 动态地址需要进行搜索。
			InverseQuery.query(getPoint(), new ReverseGeocodeCallback() {
				@Override
				public void onResult(Object result, boolean couldUse) {
					if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
						Log.i(LogTag.INVERSE, " -->> result = " + result);
					}
					// A null result changes nothing, including couldUse.
					if (result == null) {
						return;
					}
					// The result is cast without a check, so any other type here raises
					// ClassCastException.
					InverseGeocodeData geocodeData = (InverseGeocodeData) result;
					InverseResult inverseResult = new InverseResult(
							geocodeData.getPoint(), geocodeData);
					// fillPoi writes into this same instance, through Poi.this, before couldUse is
					// updated.
					inverseResult.fillPoi(Poi.this);
					setCouldUse(couldUse);
				}
			});
		}
	}

	/**
	 * 获取poi的地址信息
	 */
	public String getAddress() {
		// Tries the stored address first, then WorldManager's region name for the point, then two
		// asset CSV area tests, Taiwan before China, and finally "". Nothing is stored, so each
		// call repeats the lookups, and the asset branch needs GlobalUtil's context to be ready.
		String result = address;
		if (StringUtil.isNull(address)) {
			result = WorldManager.getInstance().getCompleteRegionName(
					this.getPoint(), 1);
		}
		// Reached with either the stored address or the region name, whichever was used above.
		if (StringUtil.isNull(result)) {
			// 判断poi是否是台湾地区
			if (GISUtils.containsAreas(GlobalUtil.getContext().getAssets(),
					this.getPoint(), "taiwan_areas.csv")) {
				result = "台湾省";
			} else if (GISUtils.containsAreas(GlobalUtil.getContext()
					.getAssets(), this.getPoint(), "china_areas.csv")) {
				result = "中国";
			} else {
				result = "";
			}
		} else {
			if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
				Log.i(LogTag.INVERSE, " -->> , result = " + result);
			}
		}
		return result;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		// Never returns null: null, blank or "null" names give the map-centre default, and any
		// other name comes back trimmed.
		return isNull(name) ? "地图中心点" : name.trim();
	}

	/**
	 * 如果自定义名称存在，则用自定义名称，否则用默认名称
	 * 
	 * @return
	 */
	public String getFitName() {
		// A non-blank customName wins, trimmed; otherwise this gives the same result as getName.
		return !isNull(customName) ? customName.trim()
				: isNull(name) ? "地图中心点" : name.trim();
	}

	/**
	 * poiItem, its position and its entryPoint must be non-null, since their fields are read
	 * directly. The item's typeName goes into typeCode, not typeName, and distance is stored as
	 * the text of the item's number.
	 */
	public Poi(PoiItem poiItem) {
		setNid(String.valueOf(poiItem.getHandle()));
		setName(poiItem.name);
		setAddress(poiItem.address);
		setPoint(poiItem.position);
		setNaviPoint(poiItem.entryPoint);
		setPhone(poiItem.phoneNum);
		distance = String.valueOf(poiItem.distance);
		setTypeCode(poiItem.typeName);
		simpleName = poiItem.shortNameAsSubPoi;

		// Road and border arrays are stored as they are, not copied; both lists stay null when the
		// item has none.
		if (poiItem.poiItemRoadLines != null) {
			roads = new ArrayList<Point[]>();
			for (PoiItemRoadLine roadLine : poiItem.poiItemRoadLines) {
				roads.add(roadLine.points);
			}
		}

		if (poiItem.poiItemBorders != null) {
			borders = new ArrayList<Point[]>();
			for (PoiItemBorder border : poiItem.poiItemBorders) {
				borders.add(border.borderPoints);
			}
		}

		setPoiItem(poiItem);

	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	/**
	 * 根据字符串设置经度，含小数点时按度数转换。
	 */
	public void setLonSource(String tempString) {
		// Blank or null input leaves lon unchanged. Text with a dot goes through
		// GISUtils.castToInt; other text is parsed as an int, for example "11639000" is stored as
		// is, and non-numeric text throws NumberFormatException.
		if (tempString != null && !tempString.trim().equals("")) {
			if (tempString.contains(".")) {
				this.lon = GISUtils.castToInt(tempString);
			} else {
				this.lon = Integer.valueOf(tempString);
			}
		}
	}

	public int getCityPoint() {
		return cityPoint;
	}

	public void setCityPoint(int cityPoint) {
		this.cityPoint = cityPoint;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCouldUse(boolean flag) {
		this.couldUse = flag;
	}

	public boolean getCouldUse() {
		return couldUse;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	/**
	 * 未纠偏的纬度值
	 * 
	 * @return
	 */
	public String getLatSource() {
		// A positive value is divided by 100000, for example 3990000 gives "39.9"; zero or a
		// negative value comes back as its plain int text, for example "0".
		if (lat > 0) {
			double result = lat;
			if (lat > 0) {
				result = result / 100000;
			}
			return "" + result;
		}
		return "" + lat;
	}

	/**
	 * 未纠偏的经度值
	 * 
	 * @return
	 */
	public String getLonSource() {
		// Same conversion as getLatSource applied to lon: 11639000 gives "116.39".
		if (lon > 0) {
			double result = lon;
			if (lon > 0) {
				result = result / 100000;
			}
			return "" + result;
		}
		return "" + lon;
	}

	/**
	 * 未纠偏的纬度值
	 * 
	 * @return
	 */
	public String getNaviLatSource() {
		// Same conversion as getLatSource applied to the navigation latitude; an unset value of 0
		// gives "0".
		if (naviLat > 0) {
			double result = naviLat;
			if (naviLat > 0) {
				result = result / 100000;
			}
			return "" + result;
		}
		return "" + naviLat;
	}

	/**
	 * 未纠偏的经度值
	 * 
	 * @return
	 */
	public String getNaviLonSource() {
		// Same conversion as getLatSource applied to the navigation longitude.
		if (naviLon > 0) {
			double result = naviLon;
			if (naviLon > 0) {
				result = result / 100000;

			}
			return "" + result;
		}
		return "" + naviLon;
	}

	/**
	 * @param tempString
	 *            the lat to set
	 */
	public void setLatSource(String tempString) {
		// Same rules as setLonSource: blank leaves lat unchanged, dotted text goes through
		// castToInt, other text is parsed as an int.
		if (tempString != null && !tempString.trim().equals("")) {
			if (tempString.contains(".")) {
				this.lat = GISUtils.castToInt(tempString);
			} else {
				this.lat = Integer.valueOf(tempString);
			}
		}
	}

	/**
	 * @param tempString
	 *            the naviLat to set
	 */
	public void setNaviLatSource(String tempString) {
		// Same rules as setLonSource, applied to naviLat.
		if (tempString != null && !tempString.trim().equals("")) {
			if (tempString.contains(".")) {
				this.naviLat = GISUtils.castToInt(tempString);
			} else {
				this.naviLat = Integer.valueOf(tempString);
			}
		}
	}

	/**
	 * @param tempString
	 *            the naviLon to set
	 */
	public void setNaviLonSource(String tempString) {
		// Same rules as setLonSource, applied to naviLon.
		if (tempString != null && !tempString.trim().equals("")) {
			if (tempString.contains(".")) {
				this.naviLon = GISUtils.castToInt(tempString);
			} else {
				this.naviLon = Integer.valueOf(tempString);
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getPriceText() {
		return priceText;
	}

	public void setPriceText(String price_text) {
		this.priceText = price_text;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
		// Logs only when BUBBLE debug logging is enabled; the value is stored either way.
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "set distance :%s", distance);
		}
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * 将photo按";"拆分为相册列表。
	 */
	public ArrayList<String> getPhotoList() {
		// Returns null when photo is blank. Otherwise photo is split on ";", for example
		// "a.jpg;b.jpg" gives [a.jpg, b.jpg], and that mutable list is cached and returned on
		// later calls.
		if (StringUtil.isNull(getPhoto())) {
			return null;
		}
		if (photos == null) {
			photos = new ArrayList<String>(Arrays.asList(getPhoto().split(";")));
		}
		return photos;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSalePhone() {
		return salePhone;
	}

	public void setSalePhone(String salePhone) {
		this.salePhone = salePhone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public float getEnvironment() {
		return environment;
	}

	public void setEnvironment(float environment) {
		this.environment = environment;
	}

	public float getTaste() {
		return taste;
	}

	public void setTaste(float taste) {
		this.taste = taste;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(String confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Deprecated
	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public boolean isStation() {
		return station;
	}

	public void setStation(boolean station) {
		this.station = station;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getFavID() {
		return favID;
	}

	public void setFavID(int favID) {
		this.favID = favID;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String id) {
		this.serverId = id;
	}

	public String getSynchroState() {
		return synchroState;
	}

	public void setSynchroState(String state) {
		this.synchroState = state;
	}

	public boolean isServerToClient() {
		return serverToClient;
	}

	public void setServerToClient(boolean servertoclient) {
		serverToClient = servertoclient;
	}

	public int getOftenAddressTrench() {
		return oftenAddressTrench;
	}

	public void setOftenAddressTrench(int trench) {
		oftenAddressTrench = trench;
	}

	/** 家 */
	public boolean isHome() {
		// True only for OFTEN_ADDRESS_TRENCH_HOME; isCompany below works the same way for the
		// company slot.
		return oftenAddressTrench == Poi.OFTEN_ADDRESS_TRENCH_HOME;
	}

	/** 公司 */
	public boolean isCompany() {
		return oftenAddressTrench == Poi.OFTEN_ADDRESS_TRENCH_COMPANY;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public String getCenterStr() {
		// Logs only when QUERY verbose logging is on; unrelated to the distance text from
		// getCenterStr(DistanceUnit).
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, "get -->>centerStr = " + centerStr);
		return centerStr;
	}

	public void setCenterStr(String centerStr) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, "set -->>centerStr = " + centerStr);
		this.centerStr = centerStr;
	}

	public String getLocationStr() {
		return locationStr;
	}

	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}

	public String getDirecLocationStr() {
		return direcLocationStr;
	}

	public void setDirecLocationStr(String direcLocationStr) {
		this.direcLocationStr = direcLocationStr;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String name) {
		simpleName = name;
	}

	public String getFeeText() {
		return feeText;
	}

	public void setFeeText(String feeText) {
		this.feeText = feeText;
	}

	public int getElectricBoxNum() {
		return electricBoxNum;
	}

	public void setElectricBoxNum(int electricBoxNum) {
		this.electricBoxNum = electricBoxNum;
	}

	public int getChargerNum() {
		return chargerNum;
	}

	public void setChargerNum(int chargerNum) {
		this.chargerNum = chargerNum;
	}

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public int getPanelState() {
		return panelState;
	}

	public void setPanelState(int opened) {
		panelState = opened;
	}

	public int getTopicType() {
		return mTopicType;
	}

	public void setTopicType(int topicType) {
		this.mTopicType = topicType;
	}

	public void setBorders(List<Point[]> borders) {
		this.borders = borders;
	}

	public void setBorders(String border) {
		// A null string sets borders to null; see parseServerPathString for the format.
		borders = parseServerPathString(border);
	}

	public void setRoads(List<Point[]> roads) {
		this.roads = roads;
	}

	public void setRoads(String road) {
		roads = parseServerPathString(road);
	}

	/**
	 * 将服务器传回来的Poi路径组装起来
	 * 
	 * @param path
	 *            服务器返回的Poi路径
	 * @return
	 */
	private List<Point[]> parseServerPathString(String path) {
		// Expects regions separated by "|", points by ";" and the two coordinates by ",". For
		// example "1,2;3,4|5,6" yields two arrays, of two points and one point, each coordinate
		// converted through GISUtils.castToInt. Only NumberFormatException is caught: it is
		// logged, and the regions finished before it are returned.
		if (path == null)
			return null;
		List<Point[]> result = null;
		try {
			result = new ArrayList<Point[]>();
			// "|" is escaped because split takes a regex, in which a bare "|" would match the
			// empty string between characters.
			String[] regions = path.split("\\|"); // 根据"|"分割成一个个区域
			for (int i = 0; i < regions.length; i++) {
				String[] pointsStr = regions[i].split(";"); // 从一个区域中根据";"分割成一个个点
				Point[] points = new Point[pointsStr.length];
				for (int j = 0; j < pointsStr.length; j++) {
					String xy[] = pointsStr[j].split(",");
					points[j] = new Point(GISUtils.castToInt(xy[0]),
							GISUtils.castToInt(xy[1]));
				}
				// A region is added only after all its points convert, so a failure never leaves a
				// half-filled array in the list.
				result.add(points);
			}
		} catch (NumberFormatException e) {
			if (Log.isLoggable(LogTag.POI_DETAIL, Log.WARN)) {
				Log.e(LogTag.POI_DETAIL,
						" -->> " + ", this = " + this + ",  e= "
								+ e.getMessage());
			}
		}

		return result;
	}

	public PoiItem getPoiItem() {
		return mPoiItem;
	}

	public void setPoiItem(PoiItem mPoiItem) {
		this.mPoiItem = mPoiItem;
	}

	/** 获取距离中心点的距离。 */
	public String getCenterStr(GISUtils.DistanceUnit distanceUnit) {
		// The distance text is parsed with CoordinateConverter.parseInteger and passed with 10 and
		// the unit to GISUtils.formatDistance.
		int value = CoordinateConverter.parseInteger(distance).intValue();
		String result = GISUtils
				.formatDistance(value, 10,
						distanceUnit);
		return result;
	}

	public int getPoiLabelType() {
		return poiLabelType;
	}

	public void setPoiLabelType(int poiLabelType) {
		this.poiLabelType = poiLabelType;
	}

	/**
	 * 充电站的端口定义。
	 */
	public class ChargePort {
		/**
		 * 端口类型
		 */
		private String portType;
		/**
		 * 端口编号
		 */
		private String portCode;
		/**
		 * 端口数目
		 */
		private int count;

		/**
		 * ChargePort is an inner, non-static class, so each instance holds a reference to its
		 * enclosing Poi and can only be created through one.
		 */
		public String getPortType() {
			return portType;
		}

		public String getPortCode() {
			return portCode;
		}

		public int getCount() {
			return count;
		}

		public void setPortType(String t) {
			portType = t;
		}

		public void setPortCode(String p) {
			portCode = p;
		}

		public void setCount(int c) {
			count = c;
		}
	}

	/**
	 * poi的唯一键：pid、名称、经纬度、类型。
	 */
	public static class PoiKey {
		/**
		 * The defaults, lon and lat -1 and category 0, let an unset key differ from a key for a
		 * poi at 0,0.
		 */
		private String pid = null;
		private String name = null;
		private int lon = -1;
		private int lat = -1;
		private int category = 0;

		public int getCategory() {
			return category;
		}

		public int getLat() {
			return lat;
		}

		public int getLon() {
			return lon;
		}

		public String getName() {
			return name;
		}

		public String getPid() {
			return pid;
		}

		public void setCategory(int category) {
			this.category = category;
		}

		public void setLat(int lat) {
			this.lat = lat;
		}

		public void setLon(int lon) {
			this.lon = lon;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		@Override
		public boolean equals(Object obj) {
			// Compares all five fields, with null-safe checks on name and pid. The getClass test
			// means a subclass instance never equals a PoiKey.
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PoiKey other = (PoiKey) obj;
			if (category != other.category) {
				return false;
			}
			if (lat != other.lat) {
				return false;
			}
			if (lon != other.lon) {
				return false;
			}
			if (name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!name.equals(other.name)) {
				return false;
			}
			if (pid == null) {
				if (other.pid != null) {
					return false;
				}
			} else if (!pid.equals(other.pid)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// Uses the same five fields as equals, so equal keys hash alike. A default key works
			// out as 31, 960, 29759, 922529, then 28598399.
			final int prime = 31;
			int result = 1;
			result = prime * result + category;
			result = prime * result + lat;
			result = prime * result + lon;
			result = prime * result + (name == null ? 0 : name.hashCode());
			result = prime * result + (pid == null ? 0 : pid.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "Key [pid=" + pid + ", name=" + name + ", lon=" + lon
					+ ", lat=" + lat + ", category=" + category + "]";
		}
	}

	/**
	 * Stored and returned only; copy does not carry it over.
	 */
	private String locationType;

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String lt) {
		locationType = lt;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获取引导点的位置。
	 * 
	 * @return
	 */
	public Point getNaviPoint() {
		// Both navigation coordinates must be positive, otherwise the main point is used. A new
		// Point is returned each time, so changing it never affects this poi.
		if (getNaviLat() > 0 && getNaviLon() > 0) {
			return new Point(getNaviLon(), getNaviLat());
		} else {
			return getPoint();
		}
	}

	/**
	 * 设置引导点的位置。
	 * 
	 * @param point
	 */
	public void setNaviPoint(Point point) {
		// Point x goes to longitude and y to latitude, matching setPoint; a null point throws
		// NullPointerException.
		naviLon = point.x;
		naviLat = point.y;
	}

	public int getNaviLat() {
		return naviLat;
	}

	public void setNaviLat(int naviLat) {
		this.naviLat = naviLat;
	}

	public int getNaviLon() {
		return naviLon;
	}

	public void setNaviLon(int naviLon) {
		this.naviLon = naviLon;
	}

	/** name, address, city, point, naviPoint, typeName, nid, category */
	public void set(Poi poi) {
		// Name, address and city are copied as raw fields, while the navigation point comes
		// through getNaviPoint. A source without an entry point therefore gives the target a
		// navigation point equal to its main point.
		setName(poi.name);
		setAddress(poi.address);
		setCity(poi.city);
		setPoint(poi.getPoint());
		setNaviPoint(poi.getNaviPoint());
		setTypeName(poi.typeName);
		setNid(poi.nid);
		setCategory(poi.category);
	}

	/**
	 * @return
	 */
	public boolean isAvailable() {
		// A poi at 0,0 or with any non-positive coordinate counts as unavailable.
		return getLat() > 0 && getLon() > 0;
	}

	/**
	 * Poi 可用于导航
	 * 
	 * @return
	 */
	public boolean isNaviAvailable() {
		// Adds a fit-name test to the coordinate test of isAvailable.
		return getLat() > 0 && getLon() > 0 && !isNull(getFitName());
	}

	public static Poi clonePOI(Poi poi) {
		// Shallow: copy shares the collections and arrays, and leaves pid, faci, children,
		// isChildPoi, photos and locationType at their defaults in the new poi.
		Poi newPoi = new Poi();
		copy(poi, newPoi);
		return newPoi;
	}

	/**
	 * name, point, address, city, naviPoint
	 * 
	 * @return
	 */
	public PoiFavorite toPoiFavorite() {
		// The name comes from getName, so a blank name becomes the map-centre default. getAddress
		// and getCity may run their lookups here.
		PoiFavorite pf = new PoiFavorite(this.getPoint(), this.getName());
		pf.address = this.getAddress();
		pf.regionName = this.getCity();

		Point p = getNaviPoint();
		if (p != null) {
			// pos takes the navigation point, which falls back to the main point when no entry
			// point is set.
			pf.pos = p;
		}

		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , poiFavorite = " + pf);
		}

		return pf;
	}

	/**
	 * 以poi的基本信息生成新的poi。
	 * 
	 * @param poi
	 */
	public static Poi valueOf(Poi poi) {
		// Carries only the eight fields copied by set(Poi); everything else keeps its default.
		Poi want = new Poi();
		want.set(poi);
		return want;
	}

	private void set(PoiFavorite pf) {
		setName(pf.name);
		setAddress(pf.address);
		setPhone(pf.phoneNumber);
		// displayPos becomes the main point and pos the navigation point, the reverse mapping of
		// toPoiFavorite. The numeric type is stored as text in typeCode.
		setPoint(pf.displayPos);
		setNaviPoint(pf.pos);
		setTypeName(pf.typeName);
		setTypeCode(pf.type + "");
	}

	public static Poi valueOf(PoiFavorite pf) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> ," + "valueOf  pf = " + pf);
		}
		Poi poi = new Poi();
		poi.set(pf);
		return poi;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getCity() {
		// 城市为空时根据坐标查询城市名称
		if (StringUtil.isNull(city)) {
			// The lookup needs positive coordinates; when they are missing, the blank city is
			// returned as it is.
			if (isAvailable()) {
				PoiCity cityObjByPoint = null;
				try {
					// CityManager.CityNoExistException is caught and printed, leaving
					// cityObjByPoint null. The lookup result is not stored, so later calls look it
					// up again.
					cityObjByPoint = CityManager.getInstance().getCityAt(
							this.getPoint());
				} catch (CityManager.CityNoExistException e) {
					e.printStackTrace();
				}

				if (Log.isLoggable(LogTag.CITY, Log.VERBOSE)) {
					Log.d(LogTag.CITY, " -->> " + "查询城市失败：getPoint = "
							+ getPoint() + ",cityObjByPoint = " + cityObjByPoint);
				}
				// Falls back to the blank stored city when no city was found.
				return cityObjByPoint != null ? cityObjByPoint.getName() : city;
			}
			return city;
		}

		return city;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setPoint(Point point) {
		// x maps to lon and y to lat; a null point throws NullPointerException.
		lon = point.x;
		lat = point.y;
	}

	public Point getPoint() {
		// A new Point on each call, with x as lon and y as lat.
		return new Point(getLon(), getLat());
	}

	@Override
	public String toString() {
		return "" + "Poi{" + "photos=" + photos + "" + ",couldUse"
				+ couldUse + ", typeTags=" + typeTags + ", nid='" + nid + '\''
				+ ", name='" + name + '\'' + ", address='" + address + '\''
				+ ", city='" + city + '\'' + ", phone='" + phone + '\''
				+ ", typeName='" + typeName + '\'' + ", naviLon=" + naviLon
				+ ", naviLat=" + naviLat + ", rank='" + rank + '\''
				+ ", distance='" + distance + '\'' + ", photo='" + photo + '\''
				+ ", priceText='" + priceText + '\'' + ", mid='" + mid + '\''
				+ ", cpid='" + cpid + '\'' + ", spaceTotal=" + spaceTotal
				+ ", spaceFree=" + spaceFree + ", oilPriceMap=" + oilPriceMap
				+ ", openingTime='" + openingTime + '\'' + ", payment='"
				+ payment + '\'' + ", isOpen=" + isOpen + ", status=" + status
				+ ", oilPrice='" + oilPrice + '\'' + ", brand='" + brand + '\''
				+ ", salePhone='" + salePhone + '\'' + ", zipCode='" + zipCode
				+ '\'' + ", discription='" + discription + '\'' + ", price="
				+ price + ", environment=" + environment + ", taste=" + taste
				+ ", recommend='" + recommend + '\'' + ", url='" + url + '\''
				+ ", province='" + province + '\'' + ", district='" + district
				+ '\'' + ", tag='" + tag + '\'' + ", typeCode='" + typeCode
				+ '\'' + ", confidenceLevel='" + confidenceLevel + '\''
				+ ", direct='" + direct + '\'' + ", hit=" + hit
				+ ", cityPoint=" + cityPoint + ", type='" + type + '\''
				+ ", lon=" + lon + ", lat=" + lat + ", direction='"
				+ direction + '\'' + ", link='" + link + '\''
				+ ", customName='" + customName + '\'' + ", station=" + station
				+ ", favID=" + favID + ", updateTime=" + updateTime
				+ ", category=" + category + ", serverId='" + serverId + '\''
				+ ", desciption='" + desciption + '\'' + ", mode='" + mode
				+ '\'' + ", electricBoxNum=" + electricBoxNum + ", chargerNum="
				+ chargerNum + ", synchroState='" + synchroState + '\''
				+ ", serverToClient=" + serverToClient + ", oftenAddressTrench="
				+ oftenAddressTrench + ", number='" + number + '\'' + ", zoom="
				+ zoom + ", centerStr='" + centerStr + '\'' + ", locationStr='"
				+ locationStr + '\'' + ", direcLocationStr='"
				+ direcLocationStr + '\'' + ", feeText='" + feeText + '\''
				+ '}';
	}

	public int parseLongSource(String tmpStr) {
		int tmpInt;
		// Unlike the setters above, blank input gives -1 rather than leaving a value unchanged,
		// and nothing is stored on the poi.
		if (tmpStr == null || tmpStr.trim().equals("")) {
			tmpInt = -1;
		} else if (tmpStr.contains(".")) {
			tmpInt = GISUtils.castToInt(tmpStr);
		} else {
			tmpInt = Integer.valueOf(tmpStr);
		}
		return tmpInt;
	}

	public void setNaviLocation(Point point) {
		// Same effect as setNaviPoint.
		setNaviLat(point.y);
		setNaviLon(point.x);
	}

	public void setLocation(Point point) {
		// Same effect as setPoint.
		setLat(point.y);
		setLon(point.x);
	}

	/**
	 * Keys that differ only in outer spaces compare equal, so " 95" and "95" collapse into one
	 * TreeMap entry. A null key throws NullPointerException on trim.
	 */
	static class TrimmedStringComparator implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.trim().compareTo(rhs.trim());
		}
	}

	/**
	 * Returns a new TreeMap ordered by trimmed keys, for example "92" before " 95", and null for
	 * null input. When two keys collapse, the first inserted key stays and the later value
	 * replaces the earlier one, so the result depends on the source map's iteration order.
	 */
	public static Map<String, String> mapSort(Map<String, String> oldmap) {
		if (oldmap == null) {
			return null;
		}

		Map<String, String> treeMap = new TreeMap<String, String>(
				new TrimmedStringComparator());
		treeMap.putAll(oldmap);
		return treeMap;
	}

	/**
	 * <b>描 述:</b>将sourcePoi的信息拷贝到目标poi中
	 * @param sourcePoi
	 * @param targetPoi
	 * <b>使用注意:</b>
	 * 由于拷贝的实际是引用,所以会修改到原有POI的属性值,慎用
	 */
	public static void copy(@NonNull Poi sourcePoi, @NonNull Poi targetPoi) {
		// Besides shared strings, the target ends up sharing oilPriceMap, typeTags, ports,
		// borders, roads and mPoiItem with the source. pid, faci, children, isChildPoi, photos and
		// locationType are not copied.
		targetPoi.nid = sourcePoi.nid;
		targetPoi.searchKeyword = sourcePoi.searchKeyword;
		targetPoi.name = sourcePoi.name;
		targetPoi.address = sourcePoi.address;
		targetPoi.city = sourcePoi.city;
		targetPoi.phone = sourcePoi.phone;
		targetPoi.typeName = sourcePoi.typeName;
		targetPoi.naviLon = sourcePoi.naviLon;
		targetPoi.naviLat = sourcePoi.naviLat;
		targetPoi.rank = sourcePoi.rank;
		targetPoi.distance = sourcePoi.distance;
		targetPoi.photo = sourcePoi.photo;
		targetPoi.couldUse = sourcePoi.couldUse;
		targetPoi.sourceType = sourcePoi.sourceType;

		targetPoi.priceText = sourcePoi.priceText; // 价格
		targetPoi.brand = sourcePoi.brand; // 品牌
		targetPoi.salePhone = sourcePoi.salePhone; // 销售电话
		targetPoi.zipCode = sourcePoi.zipCode; // 邮编
		targetPoi.discription = sourcePoi.discription;
		targetPoi.price = sourcePoi.price;
		targetPoi.service = sourcePoi.service;
		targetPoi.environment = sourcePoi.environment;
		targetPoi.taste = sourcePoi.taste;
		targetPoi.recommend = sourcePoi.recommend;
		targetPoi.url = sourcePoi.url;
		targetPoi.province = sourcePoi.province;
		targetPoi.district = sourcePoi.district;
		targetPoi.tag = sourcePoi.tag;
		targetPoi.typeCode = sourcePoi.typeCode;
		targetPoi.serviceType = sourcePoi.serviceType;
		targetPoi.confidenceLevel = sourcePoi.confidenceLevel;

		targetPoi.direct = sourcePoi.direct;
		targetPoi.hit = sourcePoi.hit;
		targetPoi.cityPoint = sourcePoi.cityPoint;
		targetPoi.type = sourcePoi.type;
		targetPoi.lon = sourcePoi.lon;
		targetPoi.lat = sourcePoi.lat;
		targetPoi.direction = sourcePoi.direction;
		targetPoi.link = sourcePoi.link;
		targetPoi.customName = sourcePoi.customName;
		targetPoi.station = sourcePoi.station;
		targetPoi.favID = sourcePoi.favID;
		targetPoi.updateTime = sourcePoi.updateTime;
		targetPoi.category = sourcePoi.category;
		targetPoi.serverId = sourcePoi.serverId;
		targetPoi.synchroState = sourcePoi.synchroState;
		targetPoi.serverToClient = sourcePoi.serverToClient;

		targetPoi.oftenAddressTrench = sourcePoi.oftenAddressTrench;

		targetPoi.locationStr = sourcePoi.locationStr;
		targetPoi.centerStr = sourcePoi.centerStr;
		targetPoi.direcLocationStr = sourcePoi.direcLocationStr;
		targetPoi.number = sourcePoi.number;
		targetPoi.zoom = sourcePoi.zoom;
		targetPoi.poiStyle = sourcePoi.poiStyle;

		targetPoi.oilPrice = sourcePoi.oilPrice;
		targetPoi.status = sourcePoi.status;
		targetPoi.isOpen = sourcePoi.isOpen;
		targetPoi.openingTime = sourcePoi.openingTime;
		targetPoi.payment = sourcePoi.payment;
		targetPoi.standards = sourcePoi.standards;
		targetPoi.spaceFree = sourcePoi.spaceFree;
		targetPoi.oilPriceMap = sourcePoi.oilPriceMap;
		targetPoi.spaceTotal = sourcePoi.spaceTotal;
		targetPoi.ports = sourcePoi.ports;
		targetPoi.cpid = sourcePoi.cpid;
		targetPoi.typeTags = sourcePoi.typeTags;
		targetPoi.mid = sourcePoi.mid;

		targetPoi.feeText = sourcePoi.feeText;
		targetPoi.mode = sourcePoi.mode;
		targetPoi.electricBoxNum = sourcePoi.electricBoxNum;
		targetPoi.chargerNum = sourcePoi.chargerNum;
		targetPoi.desciption = sourcePoi.desciption;

		targetPoi.borders = sourcePoi.borders;
		targetPoi.roads = sourcePoi.roads;
		targetPoi.panelState = sourcePoi.panelState;
		targetPoi.mTopicType = sourcePoi.mTopicType;
		targetPoi.simpleName = sourcePoi.simpleName;
		targetPoi.score = sourcePoi.score;
		targetPoi.cpnm = sourcePoi.cpnm;
		targetPoi.cpurl = sourcePoi.cpurl;
		targetPoi.mPoiItem = sourcePoi.mPoiItem;
		targetPoi.poiLabelType = sourcePoi.poiLabelType;
	}

	public static boolean isAvailable(Poi poi) {
		// Null-safe form of the instance check.
		return poi != null && poi.isAvailable();
	}

	/**
	 * 拥有定位并且拥有名称的poi为有效的点。
	 * 
	 * @param poi
	 * @return
	 */
	public static boolean isAvailableWithName(Poi poi) {
		// An unnamed poi gets the map-centre default from getFitName, so isMapCenter rejects it
		// here even though the name test passes.
		return isAvailable(poi) && !StringUtil.isNull(poi.getFitName())
				&& !isMyLocation(poi) && !isMapCenter(poi);
	}

	/**
	 * poi的名称是否为我的位置
	 * 
	 * @param poi
	 * @return
	 */
	public static boolean isMyLocation(Poi poi) {
		// A prefix match on the trimmed fit name, applied only to available pois.
		return isAvailable(poi)
				&& poi.getFitName().trim().startsWith("我的位置");
	}

	/**
	 * poi的名称是否为地图的中心点
	 * 
	 * @param poi
	 * @return
	 */
	public static boolean isMapCenter(Poi poi) {
		// Also true for an available poi whose name and customName are both blank, because
		// getFitName returns the map-centre default; checkAndSupplement relies on this test.
		return isAvailable(poi) && poi.getFitName().trim().startsWith("地图中心点");
	}
}

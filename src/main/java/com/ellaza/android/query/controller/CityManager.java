/*
 * Builds an in-memory index of provinces and their child cities from the WorldManager map data,
 * using CityRepository, and answers lookups by map position, keyword, name and admin code. The
 * private constructor runs loadCities once, which fills provinces, citiesByProvince,
 * cityByAdminCode, cityByName and provinceOf in a single pass, so those maps share one set of
 * PoiCity objects. Position queries go straight to WorldManager and build new PoiCity objects
 * through CityRepository.toPoiCity, while keyword queries go through the repository's search.
 * Static helpers shorten and compare city names, and two sort methods order city lists using
 * Chinese-locale collation.
 */
package com.ellaza.android.query.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.StreamUtils;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CityManager {
	
	/**
	 * The instance is created when the class is first used, so loading every province and city
	 * from the map data happens at that moment, on whichever thread first touches CityManager.
	 */
	private static CityManager INSTANCE = new CityManager();
	
	/**
	 * Sentinel id meaning "no object"; isValid and CityRepository.loadChildren both compare ids
	 * against it.
	 */
	public static final int NO_ID = -1;
	
	/** 直辖市的名称 */
	public static final String[] MUNICIPALITIES = new String[]{"北京", "上海", "重庆", "天津"};

	private  WorldManager worldManager = WorldManager.getInstance();
	private PoiCity currentCity;
	/** 
	 * 省份列表，示例："北京"，adminCode为110000<br>
	 * 此列表的adminCode都是同一级的<br>
	 * */
	private List<PoiCity> provinces;
	/** 城市级别的监听者 */
	private WeakGenericListeners listeners = new WeakGenericListeners<>();
	/** key为城市，value为所属的省份 */
	private  Map<PoiCity, PoiCity> provinceOf = new HashMap<PoiCity, PoiCity>();
	/** 以adminCode: int为键获取城市对象 */
	private  Map<Integer, PoiCity> cityByAdminCode = new HashMap<Integer, PoiCity>();
	/** 以城市的名称为键获取城市对象 */
	private  Map<String, PoiCity> cityByName = new HashMap<String, PoiCity>();
	/** 以省份为键，城市列表为value，展开式列表使用 */
	private Map<PoiCity, List<PoiCity>> citiesByProvince = new HashMap<PoiCity, List<PoiCity>>(34);
	
	/**
	 * Filled lazily by getRepository. Code in this class reaches it only through getRepository,
	 * because loadCities runs in the constructor before anything assigns it.
	 */
	private CityRepository cityRepository;
	
	
	private CityManager() {
		loadCities();
	}

	/**
	 *  判断一个对象是否为合法的，如果为null或者id为NO_ID，则表示失败
	 * @param wmrObj
	 * @return true:此对象合法。false:不是合法的，不应该使用。
	 */
	private boolean isValid(WmrObject wmrObj) {
		// true:合法的
		return wmrObj != null && wmrObj.getId() != CityManager.NO_ID;
	}
	
	/**
	 * 查看在前缀一致的情况下名称是否一致<br>
	 * @param name
	 * @param query
	 * @return true:在前缀的情况下名称一致
	 */
	public static boolean matchesPrefix(@NonNull String name, @NonNull String query) {
		// True when either string starts with the other, so "北京" and "北京市" match in both argument
		// orders, and an empty string matches any name.
		return query.startsWith(name) || name.startsWith(query);
	}
	
	/**
	 * 把一个城市名称格式化一下，去掉后边的市、自治州等字符。
	 * @param name 城市的名称
	 * @return 格式化后的城市的名称
	 */
	public static String toShortName(@NonNull String name) {
		// Only the first matching suffix rule applies, checked in the order below; a name with no
		// known suffix comes back unchanged.
		String newName = name;
		if (name.endsWith("市") || name.endsWith("盟")) {
			// For example, "杭州市" drops its last character and becomes "杭州".
			newName = name.substring(0, name.length() - 1);
		} else if (name.endsWith("自治州") || name.endsWith("自治县")) {
			// Autonomous prefectures and counties keep a fixed-length prefix instead of losing a
			// suffix. "西双版纳傣族自治州" keeps four characters, "西双版纳"; names starting with the two 黔
			// prefixes keep three; all others keep two.
			if (name.startsWith("西双版纳") || name.startsWith("博尔塔拉") || name.startsWith("巴音郭楞")
					|| name.startsWith("克孜勒苏")) {
				newName = name.substring(0, 4);
			} else if (name.startsWith("黔西南") || name.startsWith("黔东南")) {
				newName = name.substring(0, 3);
			} else {
				newName = name.substring(0, 2);
			}
		} else if (name.endsWith("地区") || name.endsWith("林区")) {
			// "大兴安岭地区" loses its last two characters and becomes "大兴安岭".
			newName = name.substring(0, name.length() - 2);
		} else if (name.endsWith("特别行政区")) {
			// "香港特别行政区" keeps only its first two characters, "香港".
			newName = name.substring(0, 2);
		}
		if (Log.isLoggable(LogTag.CITY_DEBUG, Log.VERBOSE)) {
			Log.d(LogTag.CITY_DEBUG,
					" -->> " + "格式化城市：" + "原始城市名称 = " + name + ",格式化后的城市名称："
							+ newName);
		}
		return newName;
	}

	/**
	 * @return 对应的单例内部对象
	 */
	public static  CityManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 加载所有的省份列表，以及加载所有的子级城市<br>
	 * @see #getProvinces()
	 */
	private  void loadCities() {
		// The repository caches the province list, so calling this again reuses the same province
		// objects while rebuilding their children. Existing map entries are simply overwritten.
		provinces = getRepository().getProvinces();
		for (PoiCity province : provinces) {
			// Every city under a province gets that province's abbreviation; for example, all
			// cities under adminCode 440000 get "粤". A province code not listed in ShortNameMap
			// yields null.
			String shortName = ShortNameMap.getInstance().getShortName(province.getAdminCode());
			province.setShortName(shortName);
			List<PoiCity> cities = getRepository().loadChildren(province.getId());
			citiesByProvince.put(province, cities);
			cityByAdminCode.put(province.getAdminCode(), province);
			// Provinces and cities share one name map, and a later entry with the same name
			// replaces an earlier one.
			cityByName.put(province.getName(), province);
			for (PoiCity city : cities) {
				city.setShortName(shortName);
				cityByName.put(city.getName(), city);
				cityByAdminCode.put(city.getAdminCode(), city);
			}
			// A special administrative province, such as a municipality, is entered only as its
			// own province. Its children get no provinceOf entry, so province lookups for them
			// find nothing.
			if (province.isSpecialAdmin()) {
				provinceOf.put(province, province);
			} else {
				for (PoiCity city : cities) {
					provinceOf.put(city, province);
				}
			}
		}
	}

	/**
	 * 写一些调试文件<br>
	 * 这些文件主要用于调试，查看内容结构
	 */
	private void writeDebugFiles() {
		// Each of the four blocks runs only when verbose CITY logging is on, and sends its text to
		// the log, to the console and to a file at the root of external storage.
		if (Log.isLoggable(LogTag.CITY, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder(" -->> 省份列表(provinces):\n");
			for (PoiCity province : provinces) {
				sb.append(province).append("\n");
			}
			Log.d(LogTag.CITY, sb.toString());
			LogUtil.printConsole(sb.toString());
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(), "provinces.txt"));
		}
		if (Log.isLoggable(LogTag.CITY, Log.VERBOSE)) {
			// Prints one put(...) line per province with an empty short name, matching the
			// statement format used in ShortNameMap.initNames.
			StringBuilder sb = new StringBuilder("帮助生成代码：\n--------------------------------\n");
			for (PoiCity province : provinces) {
				sb.append("adminCodeToShort.put(").append(province.getAdminCode())
					.append(",\"\");  // ").append(province.getName()).append("\n");
			}
			sb.append("---------------------------------------------\n");
			Log.d(LogTag.CITY, sb.toString());
			LogUtil.printConsole(sb.toString());
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(), "code.txt"));
		}
		if (Log.isLoggable(LogTag.CITY, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder(" -->> 城市列表（cityToPro）：\n");
			for (PoiCity province : provinces) {
				sb.append(province.toString()).append("\n");
				for (PoiCity city : citiesByProvince.get(province)) {
					sb.append("------").append(city).append("\n");
				}
			}
			Log.d(LogTag.CITY, sb.toString());
			LogUtil.printConsole(sb.toString());
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(), "cityToPro.txt"));
		}
		if (Log.isLoggable(LogTag.CITY, Log.VERBOSE)) {
			StringBuilder sb = new StringBuilder(" -->> 无法搜索的城市:\n");
			for (PoiCity province : provinces) {
				sb.append(province.toString()).append("\n");
				for (PoiCity city : citiesByProvince.get(province)) {
					// Runs a keyword search for every city name and lists those the search does
					// not return, so this block queries WorldManager once per city.
					List<PoiCity> cities = searchCities(city.getName());
					if (cities == null || cities.size() == 0) {
						sb.append("------").append(city).append("\n");
					}
				}
			}
			String string = sb.toString();
			Log.d(LogTag.CITY, string);
			LogUtil.printConsole(string);
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(), "noSearch.txt"));
		}
	}

	/**
	 * 按城市的名称进行排序
	 * @param cityMap 
	 * @return 排序后的城市列表
	 */
	public Map<PoiCity, List<PoiCity>> sortCitiesByName(Map<PoiCity, List<PoiCity>> cityMap) {
		//存放排序后的城市列表
		Map<PoiCity, List<PoiCity>> newData = new HashMap<PoiCity, List<PoiCity>>(34);
		//排序器，按拼音进行排序，其中内部的名称类型为String类型
		Collator collator = Collator.getInstance(Locale.CHINA);

		//key:省，value:对应的城市列表
		for (Map.Entry<PoiCity, List<PoiCity>> entry : cityMap.entrySet()) {
			// Keys are reused as they are; only each province's city list is rebuilt, and it goes
			// into a new map, so the input map is not modified.
			PoiCity p = entry.getKey();
			// The value must really be an ArrayList; any other List implementation makes this cast
			// throw ClassCastException.
			ArrayList<PoiCity> cityList = (ArrayList<PoiCity>) entry.getValue();
			//给value按拼音进行排序
			List<String> high = new ArrayList<String>();
			for (PoiCity cityBean : cityList) {
				high.add(cityBean.getName());
			}
			String[] highArray = high.toArray(new String[high.size()]);
			Arrays.sort(highArray, collator);
			//把排序后的值存放到新的集合中
			List<PoiCity> cityBeans = new ArrayList<PoiCity>();
			// Sorted names are mapped back to cities by scanning the list for the first city with
			// each name, so the work grows with the square of the list size.
			for (int j = 0; j < highArray.length; j++) {
				for (PoiCity cityBean : cityList) {
					if (cityBean.getName().equals(highArray[j])) {
						cityBeans.add(cityBean);
						break;//找到之后就退出内层循环
					}
				}
			}
			//存放到新的集合中
			newData.put(p, cityBeans);
		}
		return newData;
	}

	/**
	 * 将城市列表按照名称进行排序，id小于100的特别行政区在前，其余城市按名称排序居中，id大于3000的特别行政区在后
	 * @param cityList 输入的城市列表
	 * @return 排序后的城市列表，输入为空则返回空列表。
	 */
	public List<PoiCity> sortCityList(List<PoiCity> cityList) {
		List<String>

		names = new ArrayList<String>();
		// Only cities that are not special-admin are sorted by name; special-admin cities are
		// placed by id in the loops below. An empty input gives an empty list.
		for (PoiCity cityBean : cityList) {
			if (!cityBean.isSpecialAdmin()) {
				names.add(cityBean.getName());
			}
		}
		String[] nameArray = names.toArray(new String[names.size()]);
		Collator collator = Collator.getInstance(Locale.CHINA);
		Arrays.sort(nameArray, collator);
		List<PoiCity> cityBeans = new ArrayList<PoiCity>();
		//把前缀的直辖市、行政特区放在前边
		for (PoiCity cityBean : cityList) {
			// For example, a special-admin city with id 5 goes in this leading group and one with
			// id 4000 goes in the trailing group; each group keeps the input order.
			if (cityBean.isSpecialAdmin() && cityBean.getId() < 100) {
				cityBeans.add(cityBean);
			}
		}
		//把非前缀都放在中间
		for (int j = 0; j < nameArray.length; j++) {
			for (PoiCity cityBean : cityList) {
				if (cityBean.getName().equals(nameArray[j])) {
					cityBeans.add(cityBean);
					break;
				}
			}
		}
		//前缀的行政特区放在后面
		for (PoiCity cityBean : cityList) {
			if (cityBean.isSpecialAdmin() && cityBean.getId() > 3000) {
				cityBeans.add(cityBean);
			}
		}
		return cityBeans;
	}
	
	/**
	 * 获取指定坐标点下的城市id
	 * 
	 * @param point 要获取城市id的坐标点
	 * @return 对应的城市id
	 */
	public int getCityIdAt(Point point) {
		// Returns the raw WorldManager id at the point, which may be a district; getCityAt
		// resolves such an id up to a city.
		return worldManager.getIdByPosition(point);
	}

	/**
	 * @return key为省，value为当前省下的城市列表
	 */
	public Map<PoiCity, List<PoiCity>> getCitiesByProvince() {
		// Returns the internal map itself, so any change a caller makes alters this manager's
		// index.
		return this.citiesByProvince;
	}
	
	/**
	 * 通过关键字来搜索城市<br>
	 * 
	 * @param s 要搜索的kw
	 * @return 搜索的结果，如果有返回列表，没有则为size为0的列表
	 */
	public List<PoiCity> searchCities(String s) {
		// getProvinceName and writeDebugFiles rely on this search.
		return getRepository().searchByKeyword(s);
	}
	
	/**
	 * 获取指定坐标点下的城市对象
	 * 
	 * @param point 要获取城市对象的坐标点
	 * @return 对应的城市对象
	 * @throws CityNoExistException 如果城市数据不存在
	 */
	public PoiCity getCityAt(Point point) throws CityNoExistException {
		// Resolution takes three steps: look up the id at the point, step up from a district to
		// its parent, then step up once more if that parent is a special administrative region.
		int id = getCityIdAt(point);
		// wmrObj可能返回为市的id，也可能为三级路的区id
		WmrObject wmrObj = new WmrObject(id);
		if (Log.isLoggable(LogTag.CITY_DEBUG, Log.VERBOSE)) {
			String objString = String.valueOf(wmrObj);
			String pointString = String.valueOf(point);
			Log.ds(LogTag.CITY_DEBUG, " -->> , id = " + id + ", wmrObj = " + objString + ", point = " + pointString);
		}
		// A null object or an id of NO_ID means there is no region data at this point, which is
		// reported as CityNoExistException.
		if (!isValid(wmrObj)) {
			throw new CityNoExistException();
		} 
		// Only one step up is taken, so a level-3 object becomes its direct parent.
		if (wmrObj.level == 3) { // 获取的是三级路对应的区id
			// 获取区所属的市的id
			wmrObj = new WmrObject(wmrObj.getParentId());
		}
		if (Log.isLoggable(LogTag.CITY_DEBUG, Log.VERBOSE)) {
			String objString = String.valueOf(wmrObj);
			String pointString = String.valueOf(point);
			Log.ds(LogTag.CITY_DEBUG, " -->> , id = " + id + ", wmrObj = " + objString + ", point = " + pointString);
		}
		// 父级为特别行政区时，使用父级对象
		WmrObject parent = new WmrObject(wmrObj.getParentId());
		// For example, an object whose parent is flagged specialAdmin is replaced by that parent;
		// an invalid parent leaves wmrObj unchanged.
		if (isValid(parent)) {
			if (parent.specialAdmin) {
				wmrObj = parent;
			}
		} 
		// The result is a new PoiCity, not one of the objects indexed by loadCities.
		PoiCity city = CityRepository.toPoiCity(wmrObj);
		if (Log.isLoggable(LogTag.CITY_DEBUG, Log.VERBOSE)) {
			String info = " -->> poiCity = " + city + ",wmrObj = " +wmrObj;
			Log.d(LogTag.CITY_DEBUG, info);
			LogUtil.printConsole(info);
		}
		return city;
	}
	
	/**
	 * 获取指定坐标点指定级别的行政区全名
	 * 
	 * @param point 要获取行政区名称的坐标点
	 * @param level 要获取的行政区的级别，1：省，2：市，3：区县
	 * @return 对应的行政区名称
	 * 
	 * @see #getCityIdAt
	 */
	public String getRegionName(Point point, int level) {
		return worldManager.getCompleteRegionName(point, level);
	}
	
	/**
	 * 根据行政区号获取边框的坐标(103.58151,36.037701;103.58151,36.034241;103.594132,36.034241;103.594132,36.037701)
	 * @param code
	 * @return 边框坐标字符串，失败时返回null
	 */
	public String getBoundsByAdminCode(String code) {
		try {
			// A code that is not an integer, or any exception thrown in this block, ends in the
			// empty catch, and the method returns null.
			int admincode = Integer.parseInt(code);
			int id = worldManager.getIdByAdminCode(admincode);
			WmrObject o = new WmrObject(id);
			Rect r = o.area;
			// Multiplying by 0.00001 turns the rectangle's integer values into the decimal form
			// shown in the example above, so 10358151 becomes about 103.58151.
			float left = r.left * 0.00001f;
			float top = r.top * 0.00001f;
			float right = r.right * 0.00001f;
			float bottom = r.bottom * 0.00001f;
			String rightTop = right + "," + top;
			String rightBottom = right + "," + bottom;
			String leftBottom = left + "," + bottom;
			String leftTop = left + "," + top;
			StringBuilder sb = new StringBuilder();
			// Corners are joined with semicolons, in the order right-top, right-bottom,
			// left-bottom, left-top, each written as x then y.
			sb.append(rightTop).append(";");
			sb.append(rightBottom).append(";");
			sb.append(leftBottom).append(";");
			sb.append(leftTop);
			return sb.toString();
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 获取指定坐标点下的省份名称
	 * 
	 * @param point 要获取省份信息的坐标点
	 * @return 对应的省份名称
	 * @see #getRegionName
	 */
	public String getProvinceNameAt(Point point) {
		return getRegionName(point, 1);
	}
	/**
	 * @return 当前使用的实例，如果没有，则会初始化一个
	 */
	public CityRepository getRepository() {
		// CityRepository.getInstance always returns the same shared instance, so caching it here
		// only saves the repeated call.
		if (cityRepository == null) {
			cityRepository = CityRepository.getInstance();
		}
		return cityRepository;
	}

	/**
	 * 获取省份列表<br>
	 * 示例名称为"北京"，adminCode为110000<br>
	 * 此列表的adminCode都是同一级的<br>
	 * @return 不会为null
	 */
	public List<PoiCity> getProvinces() {
		// An empty list triggers a full reload of every map. This repeats on each call for as long
		// as the repository keeps returning no provinces.
		if (provinces == null || provinces.size() == 0) {
			loadCities();
		}
		if (Log.isLoggable(LogTag.QUERY, 1)) {
			int size = provinces.size();
			Log.v(LogTag.QUERY, " -->> , provinces.size() = " + size);
		}
		return provinces;
	}
	
	/**
	 * 查询城市的省份，如果省份本身为直辖市，则省份为本身
	 * @param cityName 查询的城市的名称
	 * @return 返回对应的省份的名称，如果城市信息不存在，返回null
	 */
	@Nullable
	public String  getProvinceName(String cityName) {
		// Only the first search result is used, and its province comes from provinceOf as filled
		// by loadCities. Because search results are new PoiCity objects, the lookup depends on how
		// PoiCity defines equals and hashCode.
		List<PoiCity> cities = searchCities(cityName);
		if (cities == null || cities.size() == 0) {
			return null;
		} else {
			PoiCity province = provinceOf.get(cities.get(0));
			if (province != null) {
				return province.getName();
			} else {
				return null;
			}
		}
	}
	
	/**
	 * 通过给出的信息寻找所属的城市<br>
	 * 
	 * @param keyword 要查询的关键字
	 * @return 如果为空的话表示没有找到，此时可以调用搜索<br>
	 * @see #searchCities(String)
	 */
	public PoiCity findCityContaining(String keyword) {
		// Only province-level entries are checked, not their cities, and the first match in list
		// order wins. A keyword that contains a province name, such as a longer address, also
		// matches, and an empty keyword matches the first province.
		for (PoiCity city : provinces) {
			if (city.getName().contains(keyword) || keyword.contains(city.getName())) { // 台北---->台北市
				return city;
			}
		}
		return null;
	}
	
	/**
	 * 城市的更改类型
	 */
	public enum CityChangeType {
		/** 当前所在城市已经更改 */
		CITY_CHANGE,
	}
	
	/**
	 * 当城市信息不存在时抛出
	 */
	public static class CityNoExistException extends Exception {
		
		/**
		 * The extra info is appended to the message. Both constructors are package-private, so
		 * only classes in this package can create the exception.
		 */
		CityNoExistException(String info) {
			super("城市信息不存在，Info = " + info);
		}
		
		CityNoExistException() {
			super("城市信息不存在");
		}
	}

}

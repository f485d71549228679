/*
 * Converts WorldManager region objects into PoiCity beans. It loads the children of any region by
 * walking its first-child and sibling links, reads the province list once from the root's
 * children, and runs keyword searches. A single shared instance, created by the holder class on
 * the first getInstance call, caches the province list.
 */
package com.ellaza.android.query.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;

public class CityRepository {
	private static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private List<PoiCity> provinces;

	private CityRepository() {
	}

	private static final class RepositoryHolder {
		private static final CityRepository instance = new CityRepository();
	}

	public static CityRepository getInstance() {
		return RepositoryHolder.instance;
	}

	/**
	 * 由WmrObject 转换cityBean
	 * @param wmrObject
	 * @return
	 */
	public static PoiCity toPoiCity(WmrObject wmrObject) {
		// Each call builds a new PoiCity and looks up its short name from ShortNameMap by the
		// object's own admin code, so the short name is null unless that code is one of the
		// province codes listed there.
		PoiCity city = new PoiCity();
		city.setId(wmrObject.getId());
		int adminCode = wmrObject.getAdminCode();
		city.setAdminCode(adminCode);
		city.setName(wmrObject.chsName);
		city.setPoint(wmrObject.pos);
		city.setLevel(wmrObject.level);
		city.setSpecialAdmin(wmrObject.specialAdmin);
		city.setShortName(ShortNameMap.getInstance().getShortName(adminCode));
		return city;
	}

	/**
	 * 通过关键字来搜索城市<br>
	 * 
	 * @param kw
	 *            要搜索的kw
	 * @return 搜索的结果，如果有返回列表，没有则为size为0的列表
	 */
	public List<PoiCity> searchByKeyword(String kw) {
		List<PoiCity> list = new ArrayList<PoiCity>();
		// XXX 魔法值 id:0
		int[] ids = WorldManager.getInstance().queryByKeywordOrPY(0, kw, 100, 8);
		for (int i = 0; i < ids.length; i++) {
			list.add(toPoiCity(new WmrObject(ids[i])));
		}
		return list;
	}
	/**
	 * 获取所有省份
	 * 
	 * @return
	 */
	public List<PoiCity> getProvinces() {
		// Loaded once under the instance lock; the second null check keeps two threads from both
		// loading. The list is then reused, even if it is empty.
		if (provinces == null) {
			// 获取省级别行政区
			synchronized (this) {
				if (provinces == null) {
					provinces = loadChildren(WorldManager.getInstance().getRoot());
				}
			}
		}
		return provinces;
	}
	/**
	 * 获取参数地址的所有子对象
	 * 
	 * @param cityID
	 * @return
	 */
	List<PoiCity> loadChildren(int cityID) {
		List<PoiCity> cities = new ArrayList<PoiCity>();
		if (Log.isLoggable(LogTag.CITY_DEBUG, 1)) {
			Log.v(LogTag.CITY_DEBUG, " -->> , cityID = " + cityID);
		}
		// Passing NO_ID as the parent gives an empty list.
		if (cityID != CityManager.NO_ID) {
			//获取首个子对象
			int firstChildId = new WmrObject(cityID).getFirstChildIdWithVirtualNode(false);
			// Children are read by following sibling links from the first child until NO_ID
			// appears, in the order WorldManager links them.
			while (firstChildId != CityManager.NO_ID) {
				WmrObject obj = new WmrObject(firstChildId);
				PoiCity cityBean = toPoiCity(obj);
				cities.add(cityBean);
				//获取同级的兄弟对象
				firstChildId = obj.getNextSiblingId();
			}
		}
		return cities;
	}
}

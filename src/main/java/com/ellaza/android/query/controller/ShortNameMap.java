/*
 * Maps province-level administrative codes to the one-character abbreviations of the 31 provinces,
 * municipalities and regions listed in initNames. The constructor fills the table once, for a
 * single shared instance created on the first getInstance call. CityManager and CityRepository use
 * it to give each city its province's abbreviation.
 */
package com.ellaza.android.query.controller;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 城市的简称（如北京为京）与城市的行政编码的对应类。
 */
public class ShortNameMap {

	private Map<Integer, String> names = new HashMap<Integer, String>();

	private ShortNameMap() {
		initNames();
	}

	private static final class ShortNameHolder {
		private static final ShortNameMap instance = new ShortNameMap();
	}

	public static ShortNameMap getInstance() {
		return ShortNameHolder.instance;
	}

	private void initNames() {
		names.put(110000, "京");  // 北京
		names.put(310000, "沪");
		names.put(120000, "津");
		names.put(500000, "渝");
		names.put(130000, "冀");
		names.put(140000, "晋");
		names.put(150000, "蒙");
		names.put(210000, "辽");
		names.put(220000, "吉");
		names.put(230000, "黑");
		names.put(320000, "苏");
		names.put(330000, "浙");
		names.put(340000, "皖");
		names.put(350000, "闽");
		names.put(360000, "赣");
		names.put(370000, "鲁");
		names.put(410000, "豫");
		names.put(420000, "鄂");
		names.put(430000, "湘");
		names.put(440000, "粤");
		names.put(450000, "桂");
		names.put(460000, "琼");
		names.put(510000, "川");
		names.put(520000, "贵");
		names.put(530000, "云");
		names.put(540000, "藏");
		names.put(610000, "陕");
		names.put(620000, "甘");
		names.put(630000, "青");
		names.put(640000, "宁");
		names.put(650000, "新");
	}
	
	/**
	 * @param adminCode 省份的行政编码。
	 * @return 对应的省份的简称，比如广东：粤，北京：京
	 */
	public String getShortName(int adminCode) {
		// A code not in the table, such as a city-level code, yields null.
		return names.get(adminCode);
	}
	
	public Collection<String> getAllShortNames() {
		// Returns the values view of the internal HashMap, so the 31 abbreviations come back in no
		// defined order.
		return names.values();
	}
}

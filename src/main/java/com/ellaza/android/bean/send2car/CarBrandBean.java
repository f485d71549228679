package com.ellaza.android.bean.send2car;

/**
 * 车机品牌：Gson 按字段名从品牌列表的 data 数组填充
 */
public class CarBrandBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

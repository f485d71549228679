/*
 * Maps a category key string to a fixed numeric category id.
 */
package com.ellaza.android.query.category;

/**
 * POI大类
 */
public class PoiCategory {
	/**
	 * 0 - 1：价格显示
	 * 1 - 2：加油站
	 * 2 - 3：品牌
	 * 3 - 4：公园
	 * 4 - 5：其他
	 */
	public static final int toCategoryId(String categorykey){
		if("gasstation".equals(categorykey)){
			return 2;
		}else if("park".equals(categorykey)){
			return 4;
		}else if("pic_star_price".equals(categorykey)){
			return 1;
		}else if("brand".equals(categorykey)){
			return 3;
		}else{
			// Any other key, including null, gives 5, because each check calls equals on the
			// literal.
			return 5;
		}
	}
	
	
}

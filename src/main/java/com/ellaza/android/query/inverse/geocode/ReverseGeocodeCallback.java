package com.ellaza.android.query.inverse.geocode;

/**
 * success true comes with an InverseGeocodeData. false comes with null.
 */
public interface ReverseGeocodeCallback {
	/**
	 * 逆地址查询结果
	 * 
	 * @param result 结果数据 为 {@link InverseGeocodeData} 对象或者为null
	 */
	void onResult(Object result, boolean success);
}

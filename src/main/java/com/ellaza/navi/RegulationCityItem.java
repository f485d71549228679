/*
 * Pairs a city name with its administrative code in public mutable fields, printed by toString.
 */
package com.ellaza.navi;

public class RegulationCityItem {
	public String mCityName;
	public int mAdminCode;
	
	public RegulationCityItem(String cityName, int adminCode) {
		mCityName = cityName;
		mAdminCode = adminCode;
	}
	
	public String toString() {
		return "RegulationCityItem [mCityName=" + mCityName + ", mAdminCode=" + mAdminCode + "]";
	}

}

/*
 * Mutable holder for the parameters of an online keyword search: position, city, keyword, paging,
 * radius, encodings, an extra-info switch, sort order and a flag about returning to a target page.
 * It has no logic. Every field is read and written through plain accessors, and only ak starts out
 * non-null.
 */
package com.ellaza.android.bean.search;

public class OnLineSearchParamsBean {
	// 用户密钥
	private String ak = "YOUR_SEARCH_AK";
	/**
	 * lonlat is a single free-form string, so its format is whatever the caller writes into it.
	 */
	private String lonlat;
	private String city;
	private String kw;
	/**
	 * psize, pnum, radius, inGb and exinfo are primitive ints, so an unset value reads as 0 rather
	 * than null. Callers cannot tell "not set" from zero here, unlike the -1 scheme in
	 * SearchInfoBean's page getters.
	 */
	private int psize;
	private int pnum;
	private int radius;
	private int inGb;
	private String outGb;
	private int exinfo;
	/** 排序方式 */
	private String sort;
	
	/**
	 * Stays false until setNeedReturnToTargetPage(true) is called.
	 */
	private boolean needReturnToTargetPage;
	
	public String getAk() {
		return ak;
	}
	public String getCity() {
		return city;
	}
	public int getExinfo() {
		return exinfo;
	}
	public int getInGb() {
		return inGb;
	}
	public String getKw() {
		return kw;
	}
	public String getLonlat() {
		return lonlat;
	}
	public String getOutGb() {
		return outGb;
	}
	public int getPnum() {
		return pnum;
	}
	public int getPsize() {
		return psize;
	}
	public int getRadius() {
		return radius;
	}
	public String getSort() {
		return sort;
	}
	public boolean isNeedReturnToTargetPage() {
		return needReturnToTargetPage;
	}
	public void setAk(String ak) {
		this.ak = ak;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setExinfo(int exinfo) {
		this.exinfo = exinfo;
	}
	public void setInGb(int inGb) {
		this.inGb = inGb;
	}
	public void setKw(String kw) {
		this.kw = kw;
	}
	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}
	public void setNeedReturnToTargetPage(boolean needReturnToTargetPage) {
		this.needReturnToTargetPage = needReturnToTargetPage;
	}
	public void setOutGb(String outGb) {
		this.outGb = outGb;
	}
	public void setPnum(int pnum) {
		this.pnum = pnum;
	}
	public void setPsize(int psize) {
		this.psize = psize;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	
}

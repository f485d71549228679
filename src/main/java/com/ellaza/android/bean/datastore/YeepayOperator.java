/*
 * Holds an English and a Chinese name, with copy for a separate instance and toString for both
 * names.
 */
package com.ellaza.android.bean.datastore;

public class YeepayOperator {
	private String ename;  //英文名
	private String cname;  //中文名

	public YeepayOperator copy(){
		YeepayOperator yeepayOpr = new YeepayOperator();
		yeepayOpr.setEname(ename);
		yeepayOpr.setCname(cname);
		return yeepayOpr;
	}
	/**
	 * Acts the same as the default constructor; because it is explicit, the no-argument
	 * constructor remains if another constructor is added.
	 */
	public YeepayOperator() {
		super();
	}

	public String getCname() {
		return cname;
	}

	public String getEname() {
		return ename;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	@Override
	public String toString() {
		return "YeepayOperator [ename=" + ename + ", cname=" + cname + "]";
	}
}

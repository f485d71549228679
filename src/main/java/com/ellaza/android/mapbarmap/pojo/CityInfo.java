package com.ellaza.android.mapbarmap.pojo;

import android.graphics.Point;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = null;
	private int cityCode;
	private String FirstLetter = null;
	private boolean bisSpecialAdmin = false;
	private String pinYinName;// 拼音
	private String location;
	private List<CityInfo> childCityList = null;

	public CityInfo() {

	}
	/**
	 * 
	 * @param name 名称
	 * @param location 经纬度
	 */
	public CityInfo(String name, String location) {
		this.name = name;
		this.location = location;
	}
	public CityInfo(String name, int citycode, String firstLetter) {
		this.name = name;
		this.cityCode = citycode;
		this.FirstLetter = firstLetter;
	}

	public List<CityInfo> getChildCityList() {
		return childCityList;
	}

	public int getCityCode() {
		return cityCode;
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public boolean getSpecialAdmin() {
		return bisSpecialAdmin;
	}

	public void setChildCityList(List<CityInfo> childCityList) {
		this.childCityList = childCityList;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setFirstLetter(String letter) {
		FirstLetter = letter;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setPoint(Point point){
		setLocation(Double.toString(point.y / 100000.0) + ","
				+ Double.toString(point.x / 100000.0));
	}
	/** 设置是否为特殊行政区 */
	public void setSpecialAdmin(boolean boo) {
		bisSpecialAdmin = boo;
	}
}

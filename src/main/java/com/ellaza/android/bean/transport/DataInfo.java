/*
 * Mutable holder for a head unit's data-download information: format and engine versions, the
 * local data path, total and remaining storage, and the list of data packages. Every member is a
 * plain getter and setter pair with no validation. Sizes may therefore be any long value, and
 * dataList stays null until set.
 */
package com.ellaza.android.bean.transport;

import java.util.List;

/**
 * <b>功能：</b>关于车机的数据下载信息<br>
 */
public class DataInfo {

	/**
	 * json格式版本号
	 */
	private String jsonFormatVersion;

	/**
	 * 引擎版本
	 */
	private String engineVersion;

	/**
	 * 车机本地数据路径
	 */
	private String mainPath;

	/**
	 * 总的存储空间
	 */
	private long totalSize;

	/**
	 * 车机存储空间剩余量
	 */
	private long remainSize;

	/**
	 * 主要参数：数据列表
	 */
	private List<DataListBean> dataList;

	/**
	 * A primitive boolean, so it reads as false until setCarNewer(true) is called.
	 */
	private boolean carNewer;

	public boolean isCarNewer() {
		return carNewer;
	}

	public void setCarNewer(boolean carNewer) {
		this.carNewer = carNewer;
	}

	public String getJsonFormatVersion() {
		return jsonFormatVersion;
	}

	public void setJsonFormatVersion(String jsonFormatVersion) {
		this.jsonFormatVersion = jsonFormatVersion;
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}

	public String getMainPath() {
		return mainPath;
	}

	public void setMainPath(String mainPath) {
		this.mainPath = mainPath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getRemainSize() {
		return remainSize;
	}

	public void setRemainSize(long remainSize) {
		this.remainSize = remainSize;
	}

	public List<DataListBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<DataListBean> dataList) {
		this.dataList = dataList;
	}

}

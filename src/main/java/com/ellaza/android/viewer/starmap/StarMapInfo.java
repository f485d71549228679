/*
 * Carries star-map event data: a title, an info text, a status, a change type telling whether the
 * title or the info changed, and a timestamp. All of these are set and read through plain
 * accessors.
 */
package com.ellaza.android.viewer.starmap;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * TYPE_TITLE is 1 and TYPE_INFO is 1<<1 = 2. The two bits do not overlap, so they can be combined
 * with bitwise OR.
 */
public class StarMapInfo extends BaseEventInfo{
	/** 信息类型 */
    /** 标题 */
    public static final int TYPE_TITLE 	= 0x1;
    /** 信息 */
    public static final int TYPE_INFO 	= 0x1<<1;
    
    public enum GPSInfoChangeType {
    	/** 星游图信息变化 */
    	STARMAP_INFO_CHANGE, 
    	/** 星游图标题变化 */
    	STARMAP_TITLE_CHANGE;
    }
    private int status;
    private GPSInfoChangeType changeType;
	private String title;
	private String info;
	/**
	 * The timestamp is a boxed Long and stays null until setTimestamp is called.
	 */
	private Long timestamp;
	/**
	 * 获取标题
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 获取信息
	 */
	public String getInfo() {
		return info;
	}
	/**
	 * 获取状态
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * 获取GPS信息变化类型
	 */
	public GPSInfoChangeType getChangeType() {
		return changeType;
	}
	/**
	 * 获取时间戳
	 */
	public Long getTimestamp() {
		return timestamp;
	}
	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 设置信息
	 */
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * 设置状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * 设置GPS信息变化类型
	 */
	public void setChangeType(GPSInfoChangeType changeType) {
		this.changeType = changeType;
	}
	/**
	 * 设置时间戳
	 */
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
}

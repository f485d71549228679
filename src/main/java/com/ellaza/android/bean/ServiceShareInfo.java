package com.ellaza.android.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 页面分享内容数据
 */
public class ServiceShareInfo {
	/** 类型：分享、点击分享、点击链接 */
	private String actionType;
	/** 默认分享内容标题 */
	private String title;
	/** 分享内容右侧介绍内容 */
	private String content;
	/** 分享的链接 */
	private String webUrl;
	/** 菜单图标 */
	private String iconUrl;

	/** Reads share content from a page's JSON; a value that is no such JSON gives null. */
	public static ServiceShareInfo fromJson(String json) {
		try {
			return new Gson().fromJson(json, ServiceShareInfo.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** 类型 */
	public String getActionType() {
		// Any string is accepted here; the three kinds named above are not enforced.
		return actionType;
	}

	/** 内容 */
	public String getContent() {
		return content;
	}

	/** 图标 */
	public String getIconUrl() {
		return iconUrl;
	}

	/** 标题 */
	public String getTitle() {
		return title;
	}

	/** 链接地址 */
	public String getWebUrl() {
		return webUrl;
	}

	/** 类型 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/** 内容 */
	public void setContent(String content) {
		this.content = content;
	}

	/** 图标 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** 标题 */
	public void setTitle(String title) {
		this.title = title;
	}

	/** 链接地址 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	@Override
	public String toString() {
		// Prints every field. A null field appears as the text "null", so this output cannot be
		// parsed back into an object.
		return "ServiceShareInfo [actionType=" + actionType + ", title="
				+ title + ", content=" + content + ", webUrl=" + webUrl
				+ ", iconUrl=" + iconUrl + "]";
	}

}

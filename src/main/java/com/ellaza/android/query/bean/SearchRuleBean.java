/*
 * Holds one search rule: a base keyword, optional online and offline variants, and a map from data
 * version number to a list of integer ids. The online and offline getters fall back to the base
 * keyword when their own value is blank.
 */
package com.ellaza.android.query.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.List;
import java.util.Map;

public class SearchRuleBean {
	/**
	 * 网络的规则名称
	 */
	private String onlineKeyword;
	/**
	 * 离线中转规则名称
	 */
	private String offlineKeyword;
	/**
	 * 基本规则名称
	 */
	private String oldKeyword;
	/**
	 * 规则集合<br/>
	 * key:数据版本号(如：3010001) value:规则对应的mid标识集合
	 */
	private Map<Integer, List<Integer>> rules;

	public String getOfflineKeyword() {
		// When StringUtil.isNull reports the offline keyword blank, the base keyword is returned
		// instead, and that may itself be null.
		if (StringUtil.isNull(offlineKeyword)) {
			return oldKeyword;
		}
		return offlineKeyword;
	}

	public String getOldKeyword() {
		return oldKeyword;
	}

	public String getOnlineKeyword() {
		if (StringUtil.isNull(onlineKeyword)) {
			return oldKeyword;
		}
		return onlineKeyword;
	}

	public Map<Integer, List<Integer>> getRules() {
		return rules;
	}

	public void setOfflineKeyword(String offlineKeyword) {
		this.offlineKeyword = offlineKeyword;
	}

	public void setOldKeyword(String oldKeyword) {
		this.oldKeyword = oldKeyword;
	}

	public void setOnlineKeyword(String onlineKeyword) {
		this.onlineKeyword = onlineKeyword;
	}

	/**
	 * The map is kept by reference. SearchRuleResolver walks it in its own iteration order, so the
	 * order matters.
	 */
	public void setRules(Map<Integer, List<Integer>> rules) {
		this.rules = rules;
	}

	@Override
	public String toString() {
		return "SearchRuleBean [oldKeyword=" + oldKeyword + ", onlineKeyword=" + onlineKeyword + ", offlineKeyword="
				+ offlineKeyword + ", ruls=" + rules + "]";
	}
}

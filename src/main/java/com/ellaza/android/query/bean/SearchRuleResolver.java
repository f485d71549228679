/*
 * Looks up a SearchRuleBean by keyword in a caller-supplied map and derives from it the online
 * keyword, the offline keyword or the id list for a data version. Every public method goes through
 * findRuleBean. For an unknown keyword, the keyword methods return the input unchanged and the
 * version lookup returns null.
 */
package com.ellaza.android.query.bean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchRuleResolver {

	/**
	 * The constructor replaces this empty map with the caller's map itself, not a copy.
	 */
	private Map<String, SearchRuleBean> ruleBeans = new HashMap<String, SearchRuleBean>();

	public SearchRuleResolver(Map<String, SearchRuleBean> ruleBeans) {
		this.ruleBeans = ruleBeans;
	}

	private SearchRuleBean findRuleBean(String keyword) {
		SearchRuleBean searchRuleBean = ruleBeans.get(keyword);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> searchRuleBean = " + searchRuleBean + ",keyword = " + keyword);
		}
		return searchRuleBean;
	}

	/**
	 * 获取离线的关键字，如果为空，则取基本关键字
	 * 
	 * @param keyword
	 * @return
	 */
	public String getOfflineKeyword(String keyword) {
		SearchRuleBean searchRuleBean = findRuleBean(keyword);
		if (searchRuleBean == null) {
			// No rule for this keyword, so the keyword passes through unchanged.
			return keyword;
		}
		return searchRuleBean.getOfflineKeyword();
	}

	/**
	 * 根据数据版本号(如：3010001)，取第一个不大于该版本号的key对应的规则
	 * 
	 * @param keyword
	 * @param versionId
	 * @return
	 */
	public List<Integer> getRuleListForVersion(String keyword, Integer versionId) {
		SearchRuleBean searchRuleBean = findRuleBean(keyword);
		if (searchRuleBean == null) {
			return null;
		}
		Map<Integer, List<Integer>> mapbarMid = searchRuleBean.getRules();
		if (mapbarMid == null || mapbarMid.size() == 0) {
			return null;
		}
		// Keys are checked in the map's iteration order, and the first one not above versionId
		// wins. For example, with keys 3020001 then 3010001 and version 3015000, the 3010001 list
		// is returned. With keys 3000001 then 3010001, the 3000001 list is returned.
		Set<Integer> keys = mapbarMid.keySet();// 获取map的key
		// 遍历规则，返回第一个不大于数据版本号的key对应的值
		for (Integer key : keys) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> key = " + key + ",value = " + mapbarMid.get(key) + ",dataVersion = " + versionId);
			}
			// versionId is unboxed here, so a null version throws NullPointerException.
			if (versionId >= key) {
				return mapbarMid.get(key);
			}
		}
		// Reached when every key is greater than versionId.
		return null;
	}

	/**
	 * 获取网络的关键字，如果为空，则取基本关键字
	 * 
	 * @param keyword
	 * @return
	 */
	public String getOnlineKeyword(String keyword) {
		SearchRuleBean searchRuleBean = findRuleBean(keyword);
		if (searchRuleBean == null) {
			return keyword;
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> rule = " + searchRuleBean);
		}
		return searchRuleBean.getOnlineKeyword();
	}
	
}

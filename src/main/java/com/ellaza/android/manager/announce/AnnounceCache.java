/*
 * Keeps bounded, oldest-first histories of fetched traffic-event batches and road-condition
 * batches. Each add appends the new batch at the tail and may then drop the oldest one. Dropping
 * an event batch also removes its map icons through EventMarkCache. containsEventId searches every
 * cached batch for an event id.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.LinkedList;
import java.util.List;

public class AnnounceCache {

	public static void addEventToCache(List<FrontEventsBean.Content> events, LinkedList<List<FrontEventsBean.Content>> cache) {
		if (cache != null && events != null) {
			cache.addLast(events);
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "将事件信息存入缓存-------->");
			}
			// The trim runs after the append, so at most 3 event batches remain: 3 held plus 1 new
			// gives 4, and the first is dropped, leaving 3.
			if (cache.size() >= 4) {
				if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
					Log.i(LogTag.ANNOUNCE, "删除第1条事件缓存-------->");
				}
				// The oldest batch's icons are removed by event id while the batch is still
				// readable, before it is dropped from the list.
				EventMarkCache.removeEventMarks(cache.getFirst());
				cache.removeFirst();
			}
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "剩余的事件缓存条数-------->" + cache.size());
			}
		}
	}
	
	public static void addConditionToCache(List<FrontRoadConditionBean.Content> conditions, LinkedList<List<FrontRoadConditionBean.Content>> cache) {
		if (cache != null && conditions != null) {
			cache.addLast(conditions);
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "将路况信息存入缓存-------->");
			}
			// Same trim-after-append rule, so at most 5 condition batches remain.
			if (cache.size() >= 6) {
				if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
					Log.i(LogTag.ANNOUNCE, "删除第1条路况缓存-------->");
				}
				cache.removeFirst();
			}
		}
	}

	/**
	 * 清空一个列表所有的元素
	 */
	public static void clearList(List list) {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * 判断event缓存列表中是否已经存在某id对应的事件
	 */
	public static boolean containsEventId(String eiid, List<List<FrontEventsBean.Content>> list) {
		// The outer list must be non-null; an empty list, or lists with no events, give false.
		for (List<FrontEventsBean.Content> eventList : list) {
			for (FrontEventsBean.Content event : eventList) {
				// A null or empty id never matches, so such ids are always reported as absent.
				if (!TextUtils.isEmpty(eiid) && eiid.equals(event.getEid())) {
					return true;
				}
			}
		}
		return false;
	}

}

/*
 * Decides which front-road traffic conditions and events are spoken, and queues their text on
 * NaviSpeaker. Callers either speak every current item (the WithoutCache methods) or pass earlier
 * batches as a LinkedList of lists. Events are matched against those batches by event id through
 * AnnounceCache. Road conditions are matched by the first link id of each item and are spoken
 * again only if their distance moved by more than 500. Matched conditions are removed from the
 * caller's cached batch as they are found, so that cache shrinks during a call.
 */
package com.ellaza.android.manager.announce;

import android.text.TextUtils;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.navi.NaviSpeaker;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields; each result depends only on the arguments and on static NaviSpeaker and
 * AnnounceCache calls.
 */
public class RoadAnnounceHelper {

	/**
	 * 在缓存中查找首个linkId相同的路段，找到则从缓存中移除并返回
	 */
	public FrontRoadConditionBean.Content takeCachedContent(String links,
			LinkedList<List<FrontRoadConditionBean.Content>> cachedList) {
		// An empty key returns null at once, because getFirstLink yields an empty string for
		// link-less items and those would otherwise match each other.
		if (cachedList == null || cachedList.size() == 0
				|| TextUtils.isEmpty(links)) {
			return null;
		}

		// Batches are scanned in list order, and items within each batch in order, so the first
		// match wins.
		for (List<FrontRoadConditionBean.Content> list : cachedList) {
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				int readySize = list.size();
				Log.i(LogTag.ANNOUNCE, "缓存条目的大小-------->" + readySize);
			}
			for (FrontRoadConditionBean.Content content : list) {
				String linkId = getFirstLink(content.getLinks());
				if (links.equals(linkId)) {
					// 该路段存在于缓存中
					list.remove(content);
					if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
						Log.i(LogTag.ANNOUNCE, "缓存中存在id是::: " + linkId + "  的路段");
					}
					return content;
				}
			}
		}
		return null;
	}

	/**
	 * 获取第一条路的linkId，用做比较
	 * @param linkIds
	 * @return
	 */
	public String getFirstLink(String[] linkIds) {
		// For example {"A","B"} yields "A". Null or empty arrays yield "" so callers can compare
		// without null checks.
		return linkIds == null || linkIds.length == 0 ? "" : linkIds[0];
	}

	/**
	 * 加入播报队列
	 */
	public void enqueueSpeech(String str) {
		NaviSpeaker.enqueue(str);
	}

	/**
	 * 无缓存事件播报
	 *
	 */
	public void announceEventsWithoutCache(List<FrontEventsBean.Content> currentEvents) {
		if(currentEvents==null || currentEvents.size()==0){
			return;
		}
		// 事件无缓存
		for (FrontEventsBean.Content content : currentEvents) {
			String info=content.getEinfo();
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "无缓存播报-------->");
			}
			// Every event's einfo is queued in list order, with no filtering.
			enqueueSpeech(info);
		}
	}

	/**
	 * 有缓存播报事件
	 * @param currentEvents
	 * @param preEvents
	 */
	public void announceEventsNotInCache(List<FrontEventsBean.Content> currentEvents,
									  LinkedList<List<FrontEventsBean.Content>> preEvents) {
		if(currentEvents==null || currentEvents.size()==0){
			return;
		}
		// 在缓存中查找，当前事件是否存在
		for (FrontEventsBean.Content content : currentEvents) {
			String eventID = content.getEid();
			// An event is spoken only when AnnounceCache reports its id absent from preEvents;
			// distance plays no part for events.
			boolean isExist = AnnounceCache.containsEventId(eventID, preEvents);
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "事件有缓存播报-------->" + "是否存在于缓存中--->" + isExist
						+ " eventId---->" + eventID + " info--->"
						+ content.getEinfo());
			}
			if (!isExist) {
				// 不在缓存中
				enqueueSpeech(content.getEinfo());
			}

		}
	}

	/**
	 * 播报无缓存的路况
	 * @param currentConditions
	 * @param preReadyTriggerList
	 */
	public void announceConditionsNotInCache(List<FrontRoadConditionBean.Content> currentConditions, LinkedList<List<FrontRoadConditionBean.Content>> preReadyTriggerList) {
		if(currentConditions==null || currentConditions.size()==0){
			return;
		}
		// 在缓存中查找，当前路段是否存在
		for (FrontRoadConditionBean.Content content : currentConditions) {
			String linkId = getFirstLink(content.getLinks());
			// This lookup removes the matching item from preReadyTriggerList, so the caller's
			// cache is consumed as conditions are checked.
			FrontRoadConditionBean.Content cachedContent = takeCachedContent(linkId,
					preReadyTriggerList);
			boolean isContain = false;
			if (cachedContent == null) {
				isContain = false;
			} else {
				// 该路段存在，判断距离是否超过500

				boolean invalid = cachedContent == null
						|| Math.abs(cachedContent.getDistance()
						- content.getDistance()) > 500;
				isContain = !invalid;
			}
			if (!isContain) {
				// 没有找到或者，超过500米 就播报
				if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
					Log.i(LogTag.ANNOUNCE, "有无缓存播报-------->" + content.getTmcInfo());
				}
				enqueueSpeech(content.getTmcInfo());
			}
		}
	}

	/**
	 * 播报无缓存的路况
	 * @param preCurrentConditions
	 */
	public void announceConditionsWithoutCache(List<FrontRoadConditionBean.Content> preCurrentConditions) {
		if(preCurrentConditions==null || preCurrentConditions.size()==0){
			return;
		}
		// Every condition is queued in list order without comparison.
		for (FrontRoadConditionBean.Content content : preCurrentConditions) {
			String info=content.getTmcInfo();
			if (Log.isLoggable(LogTag.ANNOUNCE, Log.DEBUG)) {
				Log.i(LogTag.ANNOUNCE, "无缓存播报-------->");
			}
			enqueueSpeech(info);
		}

	}

	/**
	 * 正在播放时停止播报
	 */
	public void stopSpeech() {
		// Checking isPlaying first means stop is issued only while speech is playing.
		if (NaviSpeaker.isPlaying()) {
			NaviSpeaker.stop();
		}
	}

}

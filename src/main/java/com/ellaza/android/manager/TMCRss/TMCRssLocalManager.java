/*
 * Keeps the traffic subscription list as one JSON string in TmcRssPreferences and supports add,
 * find, update, update-or-add and remove on it. Each operation reads the whole string, parses it
 * with parseLocalList, edits the list in memory and writes the whole list back through
 * saveSubscriptions; no copy is cached between calls. A successful remove or update also posts an
 * event so the list screen can refresh.
 */
package com.ellaza.android.manager.TMCRss;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.IdRes;

import cn.com.mirarex.android.navidog.R;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.config.TmcRssPreferences;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * TmcRss存储管理工具类
 * 专门处理数据存储 与本地对应数据的curd
 */

public class TMCRssLocalManager {

	/**
	 * Both fields refer to the same single instance, created when the holder class is first used.
	 */
	public static class InstanceHolder{
		public static final TMCRssLocalManager INSTANCE=new TMCRssLocalManager();
		public static final TMCRssLocalManager instance = INSTANCE;
	}
	public static TMCRssLocalManager getInstance(){
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Posts the id through EventManager.sendToCycle; it is called only after a successful remove
	 * or update.
	 */
	private void sendEvent(@IdRes final int eventID) {
		EventManager.getInstance().sendToCycle(eventID);
	}
	/**
	 * 用于比较两个Bean数据信息 合并，防止字段为null的情况
	 * @param beanTarget  对比内容的bean
	 * @param beanSource  对比内容的bean
	 * @return 返回数据对比之后的bean
	 */
	private TMCRssBean mergeBean(@NonNull TMCRssBean beanTarget,@NonNull TMCRssBean beanSource){
		if(beanSource.getStart()!=null && beanSource.getEnd()!=null){
			final PoiBean start = beanSource.getStart();
			final PoiBean end = beanSource.getEnd();
			// When the target is not the normal type, the incoming start and end keep the tag
			// types already stored locally; this reads beanTarget's start and end, so both must be
			// present.
			if(!beanTarget.isNormalType()){
				//非普通类型时沿用本地的标签
				start.setTagType(beanTarget.getStart().getTagType());
				end.setTagType(beanTarget.getEnd().getTagType());
			}
			beanTarget.setStart(start);
			beanTarget.setEnd(end);
		}
		if(beanSource.getTime()!=null){
			if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
				Log.i(LogTag.TMCRSS, "updateTime transferValidValue beanTarget 对象地址>"+Integer.toHexString(System.identityHashCode(beanSource)));
				Log.i(LogTag.TMCRSS, "updateTime transferValidValue beanTarget time 对象地址>"+Integer.toHexString(System.identityHashCode(beanSource.getTime())));
				Log.i(LogTag.TMCRSS, "updateTime transferValidValue beanSource 对象地址>"+Integer.toHexString(System.identityHashCode(beanTarget)));
				Log.i(LogTag.TMCRSS, "updateTime transferValidValue beanSource time 对象地址>"+Integer.toHexString(System.identityHashCode(beanTarget.getTime())));
			}
			beanTarget.setTime(beanSource.getTime());
		}
		if(beanSource.getPushable()!=null){
			beanTarget.setPushable(beanSource.getPushable());
		}
		return beanTarget;
	}


	/**
	 * 添加tmcRss数据到本地
	 *
	 * @param tmcRssBean 路况PushBean
	 */
	public void addSubscription(@NonNull TMCRssBean tmcRssBean) {
		// Appends without looking for an existing entry with the same id, so repeated adds store
		// duplicates; updateOrAddSubscription replaces an existing entry instead.
		final String rssListJson = TmcRssPreferences.getRssList();
		// 获取之前的bean 列表
		List<TMCRssBean> beanListLocal = parseLocalList(rssListJson);
		if (beanListLocal == null) {
			beanListLocal = new ArrayList<>();
		}
		beanListLocal.add(tmcRssBean);
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "添加订阅到本地>>>" + tmcRssBean);
		}
		saveSubscriptions(beanListLocal);
	}

	/**
	 * 解析本地存储的订阅列表
	 *
	 * @param rssListJson 本地存储的json
	 * @return 解析失败时返回null
	 */
	@Nullable
	protected List<TMCRssBean> parseLocalList(String rssListJson) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "beanListLocalParser 获取到的 rssListJson>>>" + rssListJson);
		}
		List<TMCRssBean> beanListLocal = null;
		try {
			// The string is first parsed as a JSONArray, so anything that is not a JSON array
			// raises JSONException and the method returns null. The array is then serialised again
			// and handed to JsonUtils with a Gson TypeToken for List<TMCRssBean>.
			final JSONArray data = new JSONArray(rssListJson);
			beanListLocal = JsonUtils.fromJsonList(String.valueOf(data), new TypeToken<List<TMCRssBean>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanListLocal;
	}

	/**
	 * 删除rss 数据从本地
	 *
	 * @param id key
	 */
	public void removeSubscription(@NonNull String id) {
		// 获取到本地的数据
		final String rssListJson = TmcRssPreferences.getRssList();
		List<TMCRssBean> beanListLocal = parseLocalList(rssListJson);
		if (beanListLocal == null) {
			beanListLocal = new ArrayList<>();
		}
		// Entries are matched by id: the first match is removed, the list is saved, the delete
		// event is sent and the method returns, so any later entries with the same id stay.
		for (int i = 0; i < beanListLocal.size(); i++) {
			TMCRssBean rssBean = beanListLocal.get(i);
			if (null != rssBean && TextUtils.equals(id, rssBean.getId())) {
				beanListLocal.remove(rssBean);
				if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
					Log.i(LogTag.TMCRSS, "删除数据成功，将更新后的列表保持到本地");
				}
				// 保存返回的数据
				saveSubscriptions(beanListLocal);
				//通知tmcRss 删除订阅成功，刷新界面列表
				sendEvent(R.id.delete_rss_info_success);
				return;
			}
		}
		// When nothing matches, nothing is saved and no event is sent.
		if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
			Log.w(LogTag.TMCRSS, "删除：未找到对应的订阅信息；id>>>" + id);
		}
	}

	/**
	 * 根据 id 获取到本地对应的 TMCrssBean
	 *
	 * @param id 数据的id
	 * @return 本地的bean
	 */
	@Nullable
	public TMCRssBean findSubscription(@NonNull String id) {
		// 获取到本地的数据
		final String rssListJson = TmcRssPreferences.getRssList();
		// The stored list is parsed again on each call; changes to the returned bean reach storage
		// only through a save or update call.
		List<TMCRssBean> beanListLocal = parseLocalList(rssListJson);
		if (beanListLocal == null) {
			beanListLocal = new ArrayList<>();
		}
		for (int i = 0; i < beanListLocal.size(); i++) {
			TMCRssBean rssBean = beanListLocal.get(i);
			if (null != rssBean && TextUtils.equals(id, rssBean.getId())) {
				return rssBean;
			}
		}
		return null;
	}

	/**
	 * 返回本地的订阅列表
	 *
	 * @return list
	 */
	@Nullable
	public List<TMCRssBean> loadSubscriptions() {
		// Unlike the other methods, this returns null rather than an empty list when the stored
		// string cannot be parsed.
		final String rssList = TmcRssPreferences.getRssList();
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "getRssList 从本地获取的 json 为>>>" + rssList);
		}
		return parseLocalList(rssList);
	}

	/**
	 * 保存订阅列表至本地
	 *
	 * @param list list
	 */
	public void saveSubscriptions(@NonNull List<TMCRssBean> list) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "要保存到本地的订阅提醒数量为>>>" + list.size());
			for (TMCRssBean tm : list) {
				Log.i(LogTag.TMCRSS, "bean>>>" + tm);
			}
		}
		// Replaces the whole stored string, so the list passed in must be complete.
		final String json = JsonUtils.toJsonList(list);
		TmcRssPreferences.saveRssList(json);
	}

	/**
	 * 修改/更新 本地对应的数据
	 *
	 * @param beanSource 需要更改的bean
	 */
	public void updateSubscription(@NonNull TMCRssBean beanSource) {
		//从本地获取数据列表
		final String rssListJson = TmcRssPreferences.getRssList();
		List<TMCRssBean> beanListLocal = parseLocalList(rssListJson);

		if (beanListLocal == null) {
			beanListLocal = new ArrayList<>();
		}
		boolean isNeedRefreshLocal = false;
		// The entry is found through TMCRssBean.equals; when several entries match, only the last
		// one is updated.
		final int index = beanListLocal.lastIndexOf(beanSource);
		if (index != -1) {
			final TMCRssBean beanTarget = beanListLocal.get(index);
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "update 更新之前本地bean为>>>" + beanTarget);
			}
			//执行bean对象的转换操作，解决数据由于部分内容为null 导致的数据丢失
			beanSource = mergeBean(beanTarget, beanSource);
			beanListLocal.set(index, beanSource);
			if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
				Log.w(LogTag.TMCRSS, "update 需要更新本地对应 bean ," + "更新完之后为”" + beanSource);
			}
			isNeedRefreshLocal = true;
		}else{
			if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
				Log.w(LogTag.TMCRSS, "更新：未找到对应的订阅信息；bean>>>" + beanSource);
			}
		}
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "更新本地数据>>> tmc rss local mgr 调用的 update 方法");
		}
		// Storage is written and the refresh event sent only when a matching entry existed.
		if (isNeedRefreshLocal) {
			saveSubscriptions(beanListLocal);
			sendEvent(R.id.update_tmc_rss_list);
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "通知更新成功，刷新列表");
			}
		}else{
			if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
				Log.i(LogTag.TMCRSS, "不需要覆盖本地数据");
			}
		}
	}

	/**
	 * 订阅数据存储，没有就新增 之前的数据就更新
	 *
	 * @param beanSource bean source
	 */
	public void updateOrAddSubscription(@NonNull TMCRssBean beanSource) {
		//获取本地数据
		final String rssListJson = TmcRssPreferences.getRssList();
		List<TMCRssBean> beanListLocal = parseLocalList(rssListJson);
		if (beanListLocal == null) {
			beanListLocal = new ArrayList<>();
		}
		// Unlike updateSubscription, a match is replaced outright without merging, so null fields
		// in beanSource replace the stored values; no event is sent in either case.
		final int index = beanListLocal.lastIndexOf(beanSource);
		if (index != -1) {
			beanListLocal.set(index, beanSource);
		} else {
			beanListLocal.add(beanSource);
		}
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "updateOrAdd >>更新或者添加数据>>>" + beanSource);
		}
		saveSubscriptions(beanListLocal);
	}

	public void skipUpdate(TMCRssBean tmcRssBean1, TMCRssBean tmcRssBean2) {

	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain a manager.
	 */
	private TMCRssLocalManager() {
	}

}

/*
 * Runs the network side of a POI sync for one category. fetch requests the server's records for
 * the category with the stored timestamp in the URL, and parseResponse turns the reply into
 * serverPois along with the server's cap, count and timestamp. uploadData posts the pending
 * deletions, additions and edits as one batch, then applies the server's per-record results
 * through the abstract binding hooks. Each step records its outcome in localState, serverState or
 * uploadState and then calls execute(), which a subclass uses to move the sync forward. Subclasses
 * supply the category name and the persisted limit, count and timestamp through the abstract
 * accessors.
 */
package com.ellaza.android.sync.poi;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.net.HttpHandler.ResponseListener;
import com.ellaza.android.net.TokenHttpRequest;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.JsonUtils;
import com.ellaza.android.util.UrlConfig;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步任务抽象基类, 实现经纬度POI常用地址数据同步流程.
 * <BR>详细的同步流程:
 * 1.客户端读取本地数据库记录
 * 2.服务端获取服务器端数据, 获得上限, 时间戳, 总条数 
 * 3.客户端合并服务器端的数据
 * 4.上传客户端本地数据. 上传的数据中包括新增, 修改和删除的记录. 上传完成后回写同步状态和服务器端ID字段.
 * 5.保存服务端下发的记录上限, 服务器端记录总条数, 时间戳
 */
public abstract class BasePoiSync extends SyncTask {

	/**
	 * Set as serverState when the fetch answers with status 1202; isServerOk accepts it, and
	 * parseResponse keeps it instead of replacing it with LOAD_OK.
	 */
	protected static final int STATE_PARSED = 3;

	/**
	 * Failures are negative; PoiMergeSync.execute treats any localState or serverState below
	 * LOAD_NONE as a failed load.
	 */
	protected static final int LOAD_FAILED = -1;
	protected static final int LOAD_ERROR = -2;
	protected static final int LOAD_FORBIDDEN = -3;
	protected static final int LOAD_NONE = 0;
	protected static final int LOAD_OK = 1;

	/**
	 * These codes share the negative range with the LOAD_* codes, and serverState and uploadState
	 * mix values from several groups, so LOAD_OK, REQUEST_OK and UPLOAD_OK are all 1 and compare
	 * equal.
	 */
	protected static final int SYNC_FAILED = -1;
	protected static final int SYNC_ERROR = -2;
	protected static final int SYNC_FORBIDDEN = -3;
	protected static final int SYNC_UNAUTHORIZED = -4;

	protected static final int UPLOAD_NONE = 0;
	protected static final int UPLOAD_OK = 1;
	protected static final int UPLOAD_FAILED = -1;

	/**
	 * REQUEST_NONE equals LOAD_NONE (0), the state before any response; REQUEST_DONE is set for
	 * status 1203.
	 */
	protected static final int REQUEST_NONE = 0;
	protected static final int REQUEST_OK = 1;
	protected static final int REQUEST_DONE = 2;

	/**
	 * Sent in the fetch URL and with every added record.
	 */
	protected static final String PRODUCT_CODE = AppConstants.androidTrinity;

	/**
	 * Stays null until loadLocal runs, and stays null afterwards if the local query returned null.
	 */
	protected List<Poi> localPois; // 本地数据数组
	/**
	 * Set only when a fetch reply parses fully, possibly to an empty list; applyStrategy later
	 * removes matched entries, which leaves only server-side records.
	 */
	protected List<Poi> serverPois; // 服务端数据数据

	protected List<Poi> mergedPois; // 合并后的数据

	protected List<Poi> addPois; // 新增的数据

	protected List<Poi> modifyPois; // 修改的数据

	protected List<Poi> deletePois; // 删除的数据

	/**
	 * Timestamp from the last parsed reply, or "0" when the reply has none; finish persists it
	 * only when it is not "0".
	 */
	protected String timespan;
	/**
	 * Record cap; it starts from the stored value and is replaced by the category's entry in the
	 * reply's limit object.
	 */
	protected int limit;
	protected int serverCount;
	/**
	 * Written only in execute stage 2, from serverCount and the bucket sizes.
	 */
	protected int diffCount;
	protected int localState;
	protected int serverState;
	protected int uploadState;

	abstract protected String getCategory();
	abstract protected int getServerCount();
	abstract protected List<Poi> queryLocalPois();
	abstract protected int getLimit();
	abstract protected String getTimespan();
	abstract protected void setServerCount(int count);
	abstract protected void setLimit(int limit);
	abstract protected void setTimespan(String timespan);
	/**
	 * index is the string position of a record in the add array sent by uploadData, echoed back by
	 * the server together with the new id.
	 */
	abstract protected void bindServerId(String index, String serverId);
	/**
	 * Called once, when the server reports success for the whole delete batch.
	 */
	abstract protected void removeDeleted();
	/**
	 * Called for each edited record the server accepted, identified by its server id.
	 */
	abstract protected void markSynchronized(String serverId);

	/**
	 * The buckets start empty because classifyPois appends to them; a timestamp of "0" and zero
	 * counts stand for nothing received yet.
	 */
	public BasePoiSync() {
		localPois = null;
		serverPois = null;
		mergedPois = new Vector<Poi>();
		addPois = new Vector<Poi>();
		modifyPois = new Vector<Poi>();
		deletePois = new Vector<Poi>();

		timespan = "0";
		limit = 0;
		serverCount = 0;
		diffCount = 0;
		localState = LOAD_NONE;
		serverState = REQUEST_NONE;
		uploadState = UPLOAD_NONE;
	}

	// 获得用户常用地址数据
	protected void fetch() {
		// Uses the persisted timestamp, not the timespan field, which is only filled after a reply
		// is parsed.
		String timespan = getTimespan();
		TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
		request.setRequest(UrlConfig.UC_URL + "/uc/favorites/get/" + getCategory() + "/" + PRODUCT_CODE + "/"
				+ timespan, HttpRequestType.GET);
		request.setCacheType(CacheType.NOCACHE);
		request.setGzipEnabled(false);
		request.setResponseListener(new ResponseListener() {
			@Override
			public void onResponse(int statusCode, String message, byte[] responseBytes) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					if (responseBytes != null) {
						Log.i(LogTag.USER_CENTER, BasePoiSync.this.getClass().getSimpleName() + ".onResponse()" + "httpCode="
								+ statusCode + ",str=" + message + ",json=" + new String(responseBytes));
					}
				}
				// A missing body is a failure whatever the status code, and the body is not
				// parsed.
				if (responseBytes == null) {
					serverState = SYNC_FAILED;
					execute();
					return;
				} else if (statusCode == 1203) {
					serverState = REQUEST_DONE;
				} else if (statusCode == 1202) {
					serverState = STATE_PARSED;
				} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
						|| statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
					serverState = SYNC_FORBIDDEN;
					execute();
					return;
				} else if (statusCode != HttpURLConnection.HTTP_OK) {
					serverState = SYNC_FAILED;
					execute();
					return;
				}
				// Reached only for 200, 1202 and 1203; parseResponse settles the final serverState
				// before execute runs.
				parseResponse(responseBytes);
				execute();

			}
		});
		request.startRequest();
	}

	/**
	 * Fills timespan, limit, serverCount and serverPois together, only once the whole body has
	 * parsed; any exception leaves all four as they were.
	 */
	private void parseResponse(byte[] responseBytes) {
		// 默认值
		int limit = getLimit();
		int serverCount = getServerCount();

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".loadLimit() -->> " + getLimit());
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".loadCount() -->> " + getServerCount());
		}
		Vector<Poi> v = new Vector<Poi>();
		try {
			JSONObject jo = new JSONObject(new String(responseBytes));
			if (!jo.isNull("limit")) {
				final JSONObject jql = jo.getJSONObject("limit");
				// The limit object is keyed by category, e.g. {"limit":{"favorite":50}} gives
				// limit 50 for the favorite sync and leaves other categories at their stored
				// value.
				if (!jql.isNull(getCategory())) {
					limit = jql.getInt(getCategory());
					if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
						Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".onResponse() limit=" + limit);
					}
				}
			}
			String timespan;
			// A missing or null timespan becomes "0", which finish then does not persist.
			if (jo.isNull("timespan")) {
				timespan = "0";
			} else {
				timespan = jo.getString("timespan");
			}
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".onResponse() timespan=" + timespan);
			}
			if (!jo.isNull("result")) {
				final JSONArray favoritesArray = jo.getJSONArray("result");
				// The count is this reply's array length and replaces the stored count.
				serverCount = favoritesArray.length();
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".onResponse() count=" + serverCount);
				}
				for (int i = 0; i < serverCount; i++) {
					final JSONObject item = favoritesArray.getJSONObject(i);
					final Poi poi = new Poi();
					poi.setServerId(JsonUtils.optString(item, "id", null));
					poi.setNid(JsonUtils.optString(item, "pid", null));
					poi.setName(JsonUtils.optString(item, "name", null));
					poi.setAddress(JsonUtils.optString(item, "address", null));
					poi.setCity(JsonUtils.optString(item, "city", null));
					poi.setPhone(JsonUtils.optString(item, "phone", null));
					poi.setLonSource(JsonUtils.optString(item, "lon", null));
					poi.setLatSource(JsonUtils.optString(item, "lat", null));
					poi.setNaviLonSource(JsonUtils.optString(item, "dlon", null));
					poi.setNaviLatSource(JsonUtils.optString(item, "dlat", null));
					// Missing flags default to 0, and is_station is true for any non-zero value.
					poi.setOftenAddressTrench(JsonUtils.optInt(item, "self_flag", 0));
					poi.setStation(JsonUtils.optInt(item, "is_station", 0) != 0);
					poi.setTypeName(JsonUtils.optString(item, "poi_type", null));
					poi.setCustomName(JsonUtils.optString(item, "often_name", null));
					// A non-numeric usetime is ignored, so this call does not set the update time;
					// a missing one parses as 0.
					try {
						poi.setUpdateTime(Long.valueOf(JsonUtils.optString(item, "usetime", "0")));
					} catch (NumberFormatException e) {
					}

					v.add(poi);
				}
			}
			// The fields are assigned only after every record has parsed, so a failure partway
			// through keeps the previous values.
			this.timespan = timespan;
			this.limit = limit;
			this.serverCount = serverCount;
			this.serverPois = v;
			// A zero state means a plain 200 and becomes LOAD_OK (equal to REQUEST_OK);
			// REQUEST_DONE or STATE_PARSED set from the status code are kept.
			serverState = serverState != 0 ? serverState : LOAD_OK;
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error fails only a 200 reply; after 1202 or 1203 the positive state stays,
			// so isServerOk still passes while serverPois is null.
			serverState = serverState != 0 ? serverState : LOAD_ERROR;
			return;
		} catch (Exception e) {
			e.printStackTrace();
			serverState = serverState != 0 ? serverState : LOAD_ERROR;
			return;
		}
	}

	protected boolean isLocalLoaded() {
		return localState == LOAD_OK;
	}

	/**
	 * Accepts 1 (a parsed 200), REQUEST_DONE and STATE_PARSED; 0 means no reply yet, and negative
	 * values mean failure.
	 */
	protected boolean isServerOk() {
		return serverState == REQUEST_OK || serverState == REQUEST_DONE || serverState == STATE_PARSED;
	}

	// 加载本地数据
	protected void loadLocal() {
		// The query runs on the calling thread, and execute follows at once.
		localPois = queryLocalPois();
		if (localPois != null) {
			localState = LOAD_OK;
		} else {
			localState = LOAD_FAILED;
		}
		execute();
	}

	/**
	 * 上传用户数据(包括新增, 修改, 删除)
	 */
	public void uploadData() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".uploadData() deleteList.size()="
					+ deletePois.size() + ",addList.size()=" + addPois.size() + ",modifyList.size()="
					+ modifyPois.size());
		}
		// With nothing to delete, add or modify, no request is made and execute advances straight
		// away with uploadState still UPLOAD_NONE.
		if (deletePois.size() > 0 || addPois.size() > 0 || modifyPois.size() > 0) {
			final TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
			request.setRequest(UrlConfig.UC_URL + "/uc/favorites/batchall/", HttpRequestType.POST);
			request.setCacheType(CacheType.NOCACHE);
			request.setGzipEnabled(false);
			try {
				// 删除的数据
				JSONArray delete = new JSONArray();
				// Deletions need only the server id.
				for (int i = 0; i < deletePois.size(); i++) {
					Poi poi = deletePois.get(i);
					JSONObject jo = new JSONObject();
					jo.put("id", poi.getServerId());
					delete.put(jo);
				}
				// 新增的数据
				JSONArray add = new JSONArray();
				for (int i = 0; i < addPois.size(); i++) {
					Poi poi = addPois.get(i);
					JSONObject jo = new JSONObject();
					// index is the record's position in addPois, which the server echoes so
					// bindServerId can find the record again; the list must not change before the
					// reply arrives.
					jo.put("index", String.valueOf(i));
					jo.put("name", poi.getName());
					jo.put("address", poi.getAddress());
					jo.put("city", poi.getCity());
					jo.put("phone", poi.getPhone());
					// For the search category, pid and the coordinates are left out.
					if (!"search".equals(getCategory())) {
						jo.put("pid", poi.getPid());
						jo.put("lon", poi.getLonSource());
						jo.put("lat", poi.getLatSource());
						jo.put("dlon",poi.getNaviLonSource());
						jo.put("dlat",poi.getNaviLatSource());
					}
					// An empty type name is sent as "0".
					jo.put("poi_type", TextUtils.isEmpty(poi.getTypeName()) ? "0" : poi.getTypeName());
					jo.put("self_flag", String.valueOf(poi.getOftenAddressTrench()));
					jo.put("often_name", poi.getFitName());
					jo.put("is_station", poi.isStation() ? "1" : "0");
					jo.put("usetime", String.valueOf(poi.getUpdateTime()));
					jo.put("category", getCategory());
					jo.put("use_product", PRODUCT_CODE);
					add.put(jo);
				}
				// 修改的数据
				JSONArray edit = new JSONArray();
				// Edits carry the server id but no coordinates, category or product code.
				for (int i = 0; i < modifyPois.size(); i++) {
					Poi poi = modifyPois.get(i);
					JSONObject jo = new JSONObject();
					jo.put("id", poi.getServerId());
					jo.put("name", poi.getName());
					jo.put("address", poi.getAddress());
					jo.put("city", poi.getCity());
					jo.put("phone", poi.getPhone());
					jo.put("poi_type", TextUtils.isEmpty(poi.getTypeName()) ? "0" : poi.getTypeName());
					jo.put("self_flag", String.valueOf(poi.getOftenAddressTrench()));
					jo.put("often_name", poi.getFitName());
					jo.put("is_station", poi.isStation() ? "1" : "0");
					jo.put("usetime", String.valueOf(poi.getUpdateTime()));
					edit.put(jo);
				}
				String dString = delete.toString();
				String aString = add.toString();
				String mString = edit.toString();
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".uploadData() dString=" + dString);
				}
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".uploadData() aString=" + aString);
				}
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".uploadData() mString=" + mString);
				}
				// Each array is sent as one JSON string parameter, empty arrays included.
				request.addParamCompat("del", dString);
				request.addParamCompat("add", aString);
				request.addParamCompat("modify", mString);
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER, this.getClass().getSimpleName() + ".uploadData() params="
							+ request.getHeaders2());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If the body cannot be built, no request is sent and execute reports the upload
				// as failed.
				uploadState = UPLOAD_FAILED;
				execute();
				return;
			}
			request.setResponseListener(new ResponseListener() {

				@Override
				public void onResponse(int httpCode, String errorMsg, byte[] data) {
					if (data != null) {
						if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
							Log.i(LogTag.USER_CENTER, BasePoiSync.this.getClass().getSimpleName() + ".onResponse() httpCode="
									+ httpCode + ",str=" + errorMsg + ",json=" + new String(data));
						}
					}
					// 401 maps to SYNC_UNAUTHORIZED, reported as SYNC_ERROR; any other non-200
					// code becomes SYNC_ERROR, which PoiMergeSync reports as SYNC_FAILED.
					if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						uploadState = SYNC_UNAUTHORIZED;
						execute();
						return;
					} else if (httpCode != HttpURLConnection.HTTP_OK) {
						uploadState = SYNC_ERROR;
						execute();
						return;
					}
					try {
						// Expects a msg object whose add and modify arrays hold per-record results
						// and whose del entry is a single object for the whole batch.
						JSONObject jo = new JSONObject(new String(data));
						JSONObject msg = jo.getJSONObject("msg");

						// 新增返回结果处理
						if (!msg.isNull("add")) {
							JSONArray array = msg.getJSONArray("add");
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								String index = obj.getString("index");
								String serverId = obj.getString("id");
								// Only records with error_code "200" are bound; the rest keep
								// their add state.
								if ("200".equals(obj.getString("error_code"))) {
									//一致性处理
									bindServerId(index, serverId);
								}
							}
						}
						// 修改返回结果处理
						if (!msg.isNull("modify")) {
							JSONArray array = msg.getJSONArray("modify");
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								String serverId = obj.getString("id");
								if ("200".equals(obj.getString("error_code"))) {
									markSynchronized(serverId);
								}
							}
						}
						// 删除返回值处理
						if (!msg.isNull("del")) {
							JSONObject obj = msg.getJSONObject("del");
							if (!obj.isNull("error_code")) {
								// A single success code clears every record in deletePois.
								if ("200".equals(obj.getString("error_code"))) {
									removeDeleted();
								}
							}
						}
						// UPLOAD_OK is set even when some records were rejected one by one.
						uploadState = UPLOAD_OK;
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply counts as SYNC_FORBIDDEN, which PoiMergeSync reports
						// as SYNC_FAILED.
						uploadState = SYNC_FORBIDDEN;
					}
					execute();
				}
			});
			request.startRequest();

		} else {
			execute();
		}
	}

}

/*
 * Decides whether a rotating set of promotional activity entries may be shown, and lets the user
 * close or reopen them. A single instance, reached through getIndexActivityInstance, downloads its
 * JSON configuration once per process and caches the raw text in SharedPreferences. It lazily
 * parses that text into a list and keeps an index to the entry currently chosen for display.
 * Closed entries are kept as one comma-joined key string shared by all instances in static state
 * and persisted. Listeners get an UPDATE event after each download, image arrival, rotation, close
 * or open.
 */
package cn.com.mirarex.android.navidog.ad;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.com.mirarex.android.navidog.ad.listener.EventInfoBase;
import cn.com.mirarex.android.navidog.ad.listener.Listener;
import cn.com.mirarex.android.navidog.ad.listener.WeakGenericListeners;
import cn.com.mirarex.android.navidog.ad.util.JsonUtils;
import cn.com.mirarex.android.navidog.ad.util.MapHttpHandler;
import cn.com.mirarex.android.navidog.ad.util.StringUtil;
import cn.com.mirarex.api.Http;

import com.ellaza.android.net.HttpHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivityButtonSetter {
	/**
	 * Preference key under which the raw configuration JSON is cached between runs.
	 */
	private String configurationContentSharedPreferencesKey;
	/**
	 * Parsed entries; null means the list must be rebuilt from the cached text on the next
	 * getRotateConfigurationContent call.
	 */
	private ArrayList<ActivityConfigurationContent> configurationContentList;
	/**
	 * Set on the first tryInitConfigurationContent call so the download is attempted at most once
	 * per instance.
	 */
	private boolean init = false;
	/**
	 * True from just before the configuration request runs until its response arrives; isShow
	 * reports nothing while it is true.
	 */
	private boolean initLoading = false;
	private WeakGenericListeners<MapActivityEventInfo> listeners = new WeakGenericListeners<MapActivityEventInfo>();
	private Http http;
	/**
	 * Position in configurationContentList of the entry being shown; -1 until a showable entry is
	 * found.
	 */
	private int index = -1;
	private String url;

	private static final String CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY = "closeActivityKeys";
	/**
	 * In-memory copy of the persisted closed-key string, in the form ",k1,k2"; null until first
	 * read.
	 */
	private static String mCloseActivityKeys = null;

	/**
	 * Holder class: the instance is built only when getIndexActivityInstance first touches this
	 * class, and JVM class initialisation makes it happen once.
	 */
	private static class Handler {
		private static final MapActivityButtonSetter INDEX_ACTIVITY_INSTANCE = new MapActivityButtonSetter(
				"activityConfigurationContent",
				"http://life.navi.example/w/android/3in1_activity_config/ANDROIDnavidogACTION/"
						+ ContextUtil.getInstance().getVersionCode());
	}

	private MapActivityButtonSetter(
			String configurationContentSharedPreferencesKey, String url) {
		this.configurationContentSharedPreferencesKey = configurationContentSharedPreferencesKey;
		this.url = url;
		http = new Http();
		Log.d("AD_LOGTAG","this="+this+",configurationContentSharedPreferencesKey="+configurationContentSharedPreferencesKey+",url="+url);
	}
	
	/**
	 * Steps index forward cyclically, at most once per entry, and stops at the first entry canShow
	 * accepts, notifying listeners. Example: size 3, index 0 checks 1, 2, then 0. If none
	 * qualifies, index ends back where it started and no event is sent.
	 */
	public void nextToLoad(){
		int size=getRotateConfigurationContent().size();
		for (int i = 0; i < size; i++) {
			index++;
			if (index >= size) {
				index = 0;
			}
			if(canShow(getConfigurationContent())){
				listeners.conveyEvent(new MapActivityEventInfo(
						ActivityConfigurationEvent.UPDATE, this));
				break;
			}
		}
	}

	/** 首页广告位 */
	public static MapActivityButtonSetter getIndexActivityInstance() {
		return Handler.INDEX_ACTIVITY_INSTANCE;
	}

	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager
				.getDefaultSharedPreferences(ContextUtil.getInstance()
						.getContext());
	}

	/**
	 * Returns true while the configuration is not ready. The first call always returns true and
	 * starts the download if the network is up. Later calls return initLoading, so without network
	 * every later call returns false and the cached copy is used.
	 */
	private boolean tryInitConfigurationContent() {
		boolean result = true;
		if (init) {
			result = initLoading;
		} else {// 只初始化一次
			init = true;
			if (http.isNetWorkEnable()) {
				Log.d("AD_LOGTAG","request network");
				HttpHandler mapHttpHandler = null;
				mapHttpHandler = new MapHttpHandler(ContextUtil.getInstance()
						.getContext());
				Log.d("AD_LOGTAG","this="+this+" 下载配置URL："+url);
				mapHttpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);

				mapHttpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);

				mapHttpHandler.setGzipEnabled(true);

				mapHttpHandler.setResponseListener(new HttpHandler.ResponseListener() {
					@Override
					public void onResponse(int httpCode, String str,
							byte[] data) {
						String json = null;
						if (null != data) {
							json = new String(data);
							Log.d("AD_LOGTAG","this="+MapActivityButtonSetter.this+" 下载配置："+"httpCode=" + httpCode + ",str=" + str
									+ ",json=" + json);
						}
						// Only a 200 response replaces the cached text; any other code keeps the
						// previous configuration.
						if (httpCode == 200) {
							String cfgStr = new String(data);
							updateConfigurationContent(cfgStr);
						}
						// Cleared before the event is posted so listeners that call isShow see the
						// configuration as ready.
						initLoading = false;
						// The response may arrive off the main thread; listeners are notified
						// through the shared handler instead.
						ContextUtil.getHandler().post(new Runnable() {

							@Override
							public void run() {
								listeners.conveyEvent(new MapActivityEventInfo(
										ActivityConfigurationEvent.UPDATE,
										MapActivityButtonSetter.this));
							}
						});
					}

				});
				// Set before execute so a response delivered quickly cannot be overwritten back to
				// true.
				initLoading = true;
				mapHttpHandler.execute();
			}
		}
		return result;
	}

	public void close() {
		close(null);
	}

	/**
	 * Closes every entry under the key formed by prefixing its activity key with locationName.
	 * With no location the bare key is closed, which also makes canShow reject the entry.
	 */
	public void close(String locationName) {
		ArrayList<ActivityConfigurationContent> configurationContents = getRotateConfigurationContent();
		for (int i = 0; i < configurationContents.size(); i++) {
			closeActivity((StringUtil.isNull(locationName) ? "" : locationName)
					+ configurationContents.get(i).getActivityKey());
		}
		listeners.conveyEvent(new MapActivityEventInfo(
				ActivityConfigurationEvent.UPDATE, this));
	}

	public void open() {
		open(null);
	}

	/**
	 * 每个位置的广告独自开启
	 */
	public void open(String locationName) {
		ArrayList<ActivityConfigurationContent> configurationContents = getRotateConfigurationContent();
		for (int i = 0; i < configurationContents.size(); i++) {
			openActivity((StringUtil.isNull(locationName) ? "" : locationName)
					+ configurationContents.get(i).getActivityKey());
		}
		listeners.conveyEvent(new MapActivityEventInfo(
				ActivityConfigurationEvent.UPDATE, this));
	}

	public boolean isOpen() {
		return isOpen(null);
	}

	/**
	 * True if at least one entry's location-prefixed key is not closed; an empty list gives false.
	 */
	public boolean isOpen(String locationName) {
		boolean result = false;
		ArrayList<ActivityConfigurationContent> configurationContents = getRotateConfigurationContent();
		for (ActivityConfigurationContent c : configurationContents) {
			if (!isCloseActivity((StringUtil.isNull(locationName) ? ""
					: locationName) + c.getActivityKey())) {// 如果打开
				result = true;
				break;
			}
		}
		return result;
	}

	public synchronized boolean isShow(String locationName) {
		return isShow() && isOpen(locationName);
	}

	/**
	 * Returns false while the download is pending. Otherwise it returns whether the entry at index
	 * is inside its time window and not closed under its bare key.
	 */
	public synchronized boolean isShow() {
		boolean result = false;
		boolean isReadying = tryInitConfigurationContent();
		if (!isReadying) {
			result = canShow(getConfigurationContent());
		} else {
			Log.d("AD_LOGTAG", "this=" + this + "配置请求初始化未成功！");
		}
		return result;
	}

	/**
	 * Never returns null. When index is -1 or beyond the current list, an empty
	 * ActivityConfigurationContent is returned instead.
	 */
	public ActivityConfigurationContent getConfigurationContent() {
		ActivityConfigurationContent content = null;
		getRotateConfigurationContent();
		Log.d("AD_LOGTAG", "this=" + this + "index===" + index);
		if (index >= 0 && index < configurationContentList.size()) {
			content = configurationContentList.get(index);
		}
		return content == null ? new ActivityConfigurationContent() : content;
	}

	/**
	 * Rebuilding here also runs downloadImage for every valid entry, so the first caller after a
	 * configuration update triggers the image requests.
	 */
	public ArrayList<ActivityConfigurationContent> getRotateConfigurationContent() {
		if (configurationContentList == null)
			configurationContentList = processConfigurationContent(loadConfigurationContent());
		return configurationContentList;
	}

	/**
	 * Parses the cached JSON into valid entries. Empty text or a JSON error yields the entries
	 * collected so far, possibly none.
	 */
	private ArrayList<ActivityConfigurationContent> processConfigurationContent(
			String cfgStr) {
		ArrayList<ActivityConfigurationContent> adLists = new ArrayList<ActivityConfigurationContent>();
		if (!StringUtil.isNull(cfgStr)) {
			try {
				JSONObject j = new JSONObject(cfgStr);

				// "result" may be a single object, which is wrapped as a one-element array, or an
				// array. A string or any other value gives an empty list.
				Object object = j.get("result");

				JSONArray jsonArray = null;
				if (object instanceof JSONObject) {
					jsonArray = new JSONArray();
					jsonArray.put(object);
				} else if (object instanceof JSONArray) {
					jsonArray = (JSONArray) object;
				} else if (object instanceof String) {
					String s = (String) object;
					Log.d("AD_LOGTAG", "s -> " + s);
					return adLists;
				} else {
					Log.d("AD_LOGTAG", "object -> " + object);
					return adLists;
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					ActivityConfigurationContent cfg = new ActivityConfigurationContent();// 填充数据的对象
					cfg.setSetter(this);
					String imgUrl = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "imageURL", null);
					cfg.setImageUrl(imgUrl);
					String pageUrlStr = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "pageURL", null);
					cfg.setPageUrl(pageUrlStr);
					String screenOrientation = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "screenOrientation",
							null);
					cfg.setScreenOrientation(screenOrientation);

					// Times are parsed in the device's default time zone into epoch milliseconds.
					// A missing or unparseable value leaves the entry's default time.
					DateFormat format = new SimpleDateFormat(// 动态指定时间格式
							"yyyy-MM-dd HH:mm:ss");
					String startTimeStr = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "start-time", null);
					if (!StringUtil.isNull(startTimeStr)) {
						try {
							cfg.setStartTime(format.parse(startTimeStr)
									.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					String endTimeStr = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "end-time", null);
					if (!StringUtil.isNull(endTimeStr)) {
						try {
							cfg.setEndTime(format.parse(endTimeStr).getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					cfg.setActivityKey(JsonUtils.convertString(
							jsonArray.getJSONObject(i), "key", null));
					cfg.setActivityTitle(JsonUtils.convertString(
							jsonArray.getJSONObject(i), "text", null));

					// Non-string or empty channel elements are skipped, not treated as errors.
					JSONArray convertArray = JsonUtils.convertArray(
							jsonArray.getJSONObject(i), "channel");
					if (null != convertArray) {
						for (int k = 0; k < convertArray.length(); k++) {
							String s = null;
							try {
								s = convertArray.getString(k);
							} catch (JSONException e) {

							}
							if (!StringUtil.isNull(s))
								cfg.addChannel(s);
						}
					}

					String requestTypeStr = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "requestType", null);
					if (!StringUtil.isNull(requestTypeStr)
							&& "post".equals(requestTypeStr)) {
					}

					String gzipStr = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "gzip", null);
					if (!StringUtil.isNull(gzipStr)
							&& "true".equals(gzipStr)) {
						cfg.setGzip(true);
					}

					String versionCodeStr = JsonUtils.convertString(
							jsonArray.getJSONObject(i), "versionCode", null);
					if (!StringUtil.isNull(versionCodeStr)) {
						try {
							cfg.setVersionCode(Integer.parseInt(versionCodeStr));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					// Only entries passing isValidation are kept, and only they get image
					// downloads.
					if (cfg.isValidation()) {
						adLists.add(cfg);
						downloadImage(cfg);

						// index is set only when it is still -1, so after a reparse the previous
						// position is kept even if the list changed length.
						if (index == -1 && canShow(cfg)) {
							index = adLists.size() - 1;
						}
					}
				}
			} catch (JSONException e) {
				Log.d("AD_LOGTAG", "this=" + this + " JSON格式存在问题："
						+ e.getMessage());
			}
		}
		return adLists;
	}

	/** 加载配置内容 */
	private String loadConfigurationContent() {
		String result = getSharedPreferences().getString(
				configurationContentSharedPreferencesKey, "");
		Log.d("AD_LOGTAG", "this="+this+" 获取磁盘配置："+result);
		return result;
	}

	/** 保存配置内容 */
	private void saveConfigurationContent(String content) {
		getSharedPreferences()
		.edit()
		.putString(configurationContentSharedPreferencesKey, content)
		.commit();
		Log.i("AD_LOGTAG", "this="+this+" 保存磁盘配置："+content);
	}

	private void updateConfigurationContent(String content) {
		saveConfigurationContent(content);
		configurationContentList = null;
	}

	/** 是否能够显示：时间范围内 */
	private static boolean canShow(ActivityConfigurationContent cfg) {
		boolean result = false;
		if (!isCloseActivity(cfg.getActivityKey())) {
			long nowTime = new Date().getTime();
			if (cfg.getStartTime() < nowTime && nowTime < cfg.getEndTime()) {
				result = true;
			} else {
				Log.d("AD_LOGTAG", "当前系统时间不在活动时间段内：activityKey="
						+ cfg.getActivityKey());
			}
		}
		return result;
	}

	/** 获取已关闭的活动键列表字符串 */
	private static synchronized String getCloseActivityKeys() {
		if (mCloseActivityKeys == null)
			loadCloseActivityKeys();
		Log.d("AD_LOGTAG", "已关闭的活动："+mCloseActivityKeys);
		return mCloseActivityKeys;
	}

	/** 更新关闭的键列表 */
	private static synchronized void updateCloseActivityKeys(
			String closeActivityKeys) {
		Log.d("AD_LOGTAG", "更新和记录已关闭的活动："+closeActivityKeys);
		mCloseActivityKeys = closeActivityKeys;
		// Keeps the newest 50 keys. Example: ",k1,...,k51" splits into 52 pieces with a leading
		// empty one. Two are dropped from the front, the empty piece and k1, and the rest are
		// rejoined as ",k2,...,k51".
		String[] split=mCloseActivityKeys.split(",");
		if(split.length>50){
			// 只保留最后的 50 项
			int removeCount = split.length-50;
			for (int i = 0; i < removeCount; i++) {
				split=deleteByIndex(split,0);
			}
			mCloseActivityKeys = "";
			for (int i = 0; i < split.length; i++) {
				mCloseActivityKeys+="," + split[i];
			}
		}
		saveCloseActivityKeys();
	}

	/** 从磁盘加载关闭的活动键列表字符串 */
	private static synchronized void loadCloseActivityKeys() {
		// Defaults to "" when nothing has been stored, which isCloseActivity reads as no closed
		// keys.
		mCloseActivityKeys = getSharedPreferences().getString(
				CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY, "");
	}

	/** 保存关闭的活动键列表字符串到磁盘 */
	private static synchronized void saveCloseActivityKeys() {
		getSharedPreferences()
				.edit()
				.putString(
						CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY,
						mCloseActivityKeys).commit();
	}

	/** 是否已关闭的活动 */
	private static boolean isCloseActivity(String activityKey) {
		// Index 0 is skipped because the string starts with a comma, or is empty, so the first
		// piece is always the empty prefix. Example: ",a,b" gives ["", "a", "b"] and matches only
		// a or b.
		String[] split = getCloseActivityKeys().split(",");
		boolean result = false;
		for (int i = 0; i < split.length; i++) {
			if (i > 0 && split[i].equals(activityKey)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** 关闭活动 */
	private static synchronized void closeActivity(String activityKey) {
		if (!isCloseActivity(activityKey)) {
			String temp = getCloseActivityKeys();
			updateCloseActivityKeys(temp + "," + activityKey);
		}
	}

	/** 开启活动 */
	private static synchronized void openActivity(String activityKey) {
		String temp = getCloseActivityKeys();
		updateCloseActivityKeys(temp.replace("," + activityKey,""));
	}

	public static enum ActivityConfigurationEvent {
		/** 更新数据 */
		UPDATE;
	}

	/**
	 * Event payload that carries the setter that raised it, so one listener can serve several
	 * setters.
	 */
	public static class MapActivityEventInfo extends
			EventInfoBase<ActivityConfigurationEvent> {
		private MapActivityButtonSetter setter;

		private MapActivityEventInfo(ActivityConfigurationEvent event,
				MapActivityButtonSetter mapSetter) {
			setEvent(event);
			setSetter(mapSetter);
		}

		public MapActivityButtonSetter getSetter() {
			return setter;
		}

		public void setSetter(MapActivityButtonSetter mSetter) {
			this.setter = mSetter;
		}
	}

	public void addListener(
			Listener.GenericListener<MapActivityEventInfo> listener) {
		listeners.add(listener);
	}

	/**
	 * Skips entries that already have a bitmap. On a 200 response it decodes the bytes, stores the
	 * bitmap on the entry and posts UPDATE on the main handler so views can redraw.
	 */
	private void downloadImage(final ActivityConfigurationContent cfg) {
		if (cfg.getbitmap() == null) {
			if (StringUtil.isNull(cfg.getImageUrl())) {
				Log.d("AD_LOGTAG","this="+this+" 图片URL存在问题：activityKey="+cfg.getActivityKey());
			} else {
				HttpHandler mapHttpHandler = new MapHttpHandler(
						ContextUtil.getInstance().getContext());
				mapHttpHandler.setRequest(cfg.getImageUrl(),
						HttpHandler.HttpRequestType.GET);
				// Images use a one-month cache, unlike the configuration request, which never
				// caches.
				mapHttpHandler.setCacheType(HttpHandler.CacheType.ONE_MONTH);
				mapHttpHandler.setGzipEnabled(false);
				mapHttpHandler.setResponseListener(new HttpHandler.ResponseListener() {
					@Override
					public void onResponse(int httpCode, String str,
							byte[] data) {
						if (null != data){
							Log.d("AD_LOGTAG","this="+MapActivityButtonSetter.this+" 图片下载："+ "httpCode=" + httpCode
									+ ",str=" + str + ",dataLength=" + data.length);
						}
						if (httpCode == 200) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									data, 0, data.length);
							cfg.setbitmap(bitmap);
							ContextUtil.getHandler().post(new Runnable() {
								@Override
								public void run() {
									listeners.conveyEvent(new MapActivityEventInfo(
											ActivityConfigurationEvent.UPDATE,
											MapActivityButtonSetter.this));
								}
							});
						}
					}
				});
				mapHttpHandler.execute();
			}
		}
	}
	
	/**
	 * Returns a copy one element shorter with the element at index left out. Example:
	 * ["a","b","c"] with index 1 gives ["a","c"].
	 */
	public static String[] deleteByIndex(String[] array,int index){
	    String[] newArray=new String[array.length-1];
	    for(int i=0;i<newArray.length;i++){
	        if(i<index){
                newArray[i]=array[i];
            }else{
                newArray[i]=array[i+1];
            }
	    }
	    return newArray;
	}
}

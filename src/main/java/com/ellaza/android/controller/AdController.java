/*
 * Fetches, caches and filters ad configuration for five fixed screens, each a singleton with its
 * own preference key and request URL. A refresh either sends a GET request or, when offline, falls
 * back to the last JSON saved in default shared preferences. A successful response is saved,
 * parsed into ActivityConfigurationContent entries and, unless images are turned off, the first
 * entry's image is downloaded. Entries are kept only while their time window includes now and
 * their page URL has not been closed through GuidePromptStore. Results reach the UI as event ids
 * sent through EventManager, so listeners react to events rather than to return values.
 */
package com.ellaza.android.controller;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.AppConstants;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.GuidePromptStore;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.JsonUtils;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告控制器
 * <p>
 * 广告控制器分成多个实例(地图首页、搜索、路径、用户）
 * </p>
 */
@TraceAnnotation
public class AdController {
	/**
	 * Preference keys: each instance saves its raw JSON under its own key, so instances never
	 * overwrite each other's saved configuration.
	 */
	public static final String MAP_KEY = "mapActivityConfigurationContent";
	public static final String SEARCH_KEY = "searchActivityConfigurationContent";
	public static final String ROUTE_KEY = "routeActivityConfigurationContent";
	public static final String USER_KEY_1 = "userActivityConfigurationContent1";
	public static final String USER_KEY_2 = "userActivityConfigurationContent2";
	public static final String CLOSE_KEYS = "closeActivityKeys";

	private String configKey;

	private String configUrl;

	/**
	 * Set only after a response passes isResponseValid; once true, tryInitConfigurationContent
	 * never sends another request for this instance.
	 */
	private boolean cached = false;

	/**
	 * True from the moment a request starts until a valid response arrives; a non-200 or invalid
	 * response leaves it true.
	 */
	private boolean requesting = false;
	/**
	 * Parsed entries held in memory; null means the next getter parses again. filterActiveContents
	 * trims this list in place.
	 */
	private ArrayList<ActivityConfigurationContent> configurationContentList;

	/**
	 * Ensures that only the first valid response starts an image download.
	 */
	private Boolean firstImageRequested = false; // 第一次请求数据成功，并相应去请求第一张图片
	Boolean firstBitmapLoaded = false;// 第一次图片成功下载
	/**
	 * Chooses which events are sent: map controllers get map data and image events, the others get
	 * banner events.
	 */
	boolean isMap = false;

	/**
	 * When false, a valid response with active entries sends the user events at once and skips the
	 * image download.
	 */
	private boolean needShowImg = true;

	private void saveConfigurationContent(String str) {
		// commit writes synchronously, so the new string is stored before the list is parsed
		// again.
		getPreferences().edit().putString(configKey, str).commit(); // 将配置保存到shareperference中去！
		Log.i(LogTag.ADVERTISE, "this=" + this + " 保存磁盘配置：" + str);
	}

	private void updateConfigurationContent(String str) {
		saveConfigurationContent(str);
		// Clearing the list forces the next getter to parse the new string instead of returning
		// the old entries.
		configurationContentList = null;
	}

	public void saveDoNotLikeAds() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 关闭不喜欢的广告，并存储");
		}
		// Closes the prompt for every page URL in the current list; later filterActiveContents
		// sees them as closed and drops them.
		for (int i = 0; i < configurationContentList.size(); i++) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> 实际关闭的广告对应的ActivityKey = " + configurationContentList.get(i).getActivityKey());
			}
			GuidePromptStore.closeGuidePrompt(configurationContentList.get(i).getPageUrl());
		}
	}

	/**
	 * 用来判断是否需要显示广告和广告显示的时间段
	 */
	static boolean filterActiveContents(ArrayList<ActivityConfigurationContent> cfgList) {
		// Keeps entries whose page is not closed and whose window strictly contains now, e.g.
		// start 1000, end 2000: now 1500 is kept, now 2000 is not. Returns true when at least one
		// entry qualifies. If none qualifies, the list is left as it was and false is returned.
		boolean needUpdate = false;
		List<ActivityConfigurationContent> l = new ArrayList<ActivityConfigurationContent>();
		for (int i = 0; i < cfgList.size(); i++) {

			ActivityConfigurationContent cfg = cfgList.get(i);
			// The current time is read again for each entry.
			long nowTime = new Date().getTime();
			boolean isNeedShow = GuidePromptStore.isPromptClosed(cfg.getPageUrl());

			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " --> 本条广告是否显示 isNeedShow = " + isNeedShow + "  cfg.getStartTime() = " + cfg.getStartTime() + "  nowTime = "
						+ nowTime + "   cfg.getEndTime() = " + cfg.getEndTime());
			}

			if (!isNeedShow && cfg.getStartTime() < nowTime && nowTime < cfg.getEndTime()) {
				l.add(cfgList.get(i));
				needUpdate = true;
			} else if (Log.isLoggable(LogTag.ADVERTISE, Log.DEBUG)) {
				Log.i(LogTag.ADVERTISE, " --> 当前系统时间不在活动时间段内");
			}
		}
		if (l.size() > 0) {
			// Removing the list from itself empties it; refilling the same object means every
			// holder of this list sees the trimmed contents.
			cfgList.removeAll(cfgList);
			cfgList.addAll(l);
		}
		if (Log.isLoggable(LogTag.ADVERTISE, Log.DEBUG)) {
			Log.i(LogTag.ADVERTISE, " --> 判断当前cfgList.size = " + cfgList.size());
		}
		return needUpdate;

	}

	/**
	 * Copies every element except the one at index, e.g. {"a","b","c"} with index 1 gives
	 * {"a","c"}. An index at or past the end drops the last element, a negative index drops the
	 * first, and an empty array throws NegativeArraySizeException.
	 */
	public static String[] removeStringAt(String[] array, int index) {
		String[] result = new String[array.length - 1];
		for (int i = 0; i < result.length; ++i)
			if (i < index)
				result[i] = array[i];
			else
				result[i] = array[(i + 1)];
		return result;
	}

	public void downloadImage(final ActivityConfigurationContent cfg) {

		// A blank image URL returns before loading, so no event is sent for this entry.
		if (StringUtil.isNull(cfg.getImageUrl())) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->> this=" + this + " 图片URL存在问题");
			}
			return;
		}

		BitmapLoader.getInstance().loadBitmap(cfg.getImageUrl(), new BitmapLoader.BitmapCallback() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap, String imageUrl, boolean fromCache) {
						if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
							Log.d(LogTag.ADVERTISE, "  -->> ImageDownloader 判断是否为MapActivity isMap = " + isMap);
						}

						// Only the first loaded bitmap leads to filtering and data events; every
						// later bitmap sends just the image event.
						if (!firstBitmapLoaded) {
							if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
								Log.d(LogTag.ADVERTISE, "  -->> ImageDownloader 第一张图片Response 成功 ");
							}
							cfg.setbitmap(bitmap);
							firstBitmapLoaded = true;
							// Filtering before sending means listeners see only active entries; if
							// none is active, no event is sent at all.
							boolean needUpdate = filterActiveContents(getConfigurationContentList());
							if (needUpdate) {
								if (isMap) {
									sendEvent(R.id.event_ad_map_data_response_success);
									sendEvent(R.id.event_ad_image_response_success);
								} else {
									sendEvent(R.id.event_ad_banner_data_response_success);
								}
							}
						} else {
							if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
								Log.d(LogTag.ADVERTISE, " -->> ImageDownloader 再次图片下载 成功 bitmap = " + bitmap);
							}
							cfg.setbitmap(bitmap);
							sendEvent(R.id.event_ad_image_response_success);
						}

					}
				});

	}

	/**
	 * Returns true only when "status" is a String equal to the compared literal. A numeric status
	 * gives false, and a missing status throws JSONException, which is caught and also gives
	 * false.
	 */
	private boolean isResponseValid(String json) {
		if (StringUtil.isNull(json)) {
			return false;
		}

		boolean isError = false;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Object mStatus = jsonObject.get("status");
			if (mStatus instanceof String) {
				isError = ((String) mStatus).equals("000");
			}
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, " -->> 获取的json状态 isError = " + isError);
			}
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "this=" + this + " JSON格式存在问题：" + e.getMessage());
			}
		}
		return isError;
	}

	private ArrayList<ActivityConfigurationContent> parseConfigurationContent(String cfgStr) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>processConfigurationContent cfgStr = " + cfgStr);
		}
		// Blank input yields an empty list, never null.
		ArrayList<ActivityConfigurationContent> ret = new ArrayList<ActivityConfigurationContent>();
		if (StringUtil.isNull(cfgStr)) {
			return ret;
		}
		try {

			JSONObject jsonObject = new JSONObject(cfgStr);
			// "result" may be one object, which is wrapped into a one-element array, or an array;
			// a string or any other type yields an empty list.
			Object oresult = jsonObject.get("result");
			JSONArray jsonArray = null;
			if (oresult instanceof JSONObject) {
				jsonArray = new JSONArray();
				jsonArray.put((JSONObject) oresult);
			} else if (oresult instanceof JSONArray) {
				jsonArray = (JSONArray) oresult;
			} else if (oresult instanceof String) {
				String s = (String) oresult;
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE, " -->> ," + "s=" + s);
				}
				return ret;
			} else {
				return ret;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				ActivityConfigurationContent acc = new ActivityConfigurationContent();
				acc.setImageUrl(JsonUtils.optString(jsonArray.getJSONObject(i), "imageURL", null));
				acc.setPageUrl(JsonUtils.optString(jsonArray.getJSONObject(i), "pageURL", null));
				acc.setScreenOrientation(JsonUtils.optString(jsonArray.getJSONObject(i), "screenOrientation", null));
				// A new formatter is made for each entry, so no formatter is shared; times are
				// parsed in the device's default time zone.
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String startTimeStr = JsonUtils.optString(jsonArray.getJSONObject(i), "start-time", null);
				if (!StringUtil.isNull(startTimeStr)) {
					try {
						// A parse failure only prints the stack trace and leaves the start time
						// unset.
						acc.setStartTime(sdf.parse(startTimeStr).getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				String endTimeStr = JsonUtils.optString(jsonArray.getJSONObject(i), "end-time", null);
				if (!StringUtil.isNull(endTimeStr)) {
					try {
						acc.setEndTime(sdf.parse(endTimeStr).getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				acc.setActivityKey(JsonUtils.optString(jsonArray.getJSONObject(i), "key", null));
				acc.setActivityTitle(JsonUtils.optString(jsonArray.getJSONObject(i), "text", null));

				JSONArray tempJsonArray = JsonUtils.optJSONArray(jsonArray.getJSONObject(i), "channel");

				// Channel items that cannot be read as strings, or are blank, are skipped.
				if (tempJsonArray != null) {
					for (int j = 0; j < tempJsonArray.length(); j++) {
						String tempStr = null;
						try {
							tempStr = tempJsonArray.getString(j);
						} catch (JSONException e) {
						}
						if (!StringUtil.isNull(tempStr)) {
							acc.addChannel(tempStr);
						}
					}
				}

				String requestTypeStr = JsonUtils.optString(jsonArray.getJSONObject(i), "requestType", null);
				// Only the exact lowercase "post" sets POST; any other value leaves the request
				// type unset.
				if (!StringUtil.isNull(requestTypeStr) && "post".equals(requestTypeStr)) {
					acc.setRequestType(HttpHandler.HttpRequestType.POST);
				}

				String gzipStr = JsonUtils.optString(jsonArray.getJSONObject(i), "gzip", null);
				// Only the exact string "true" turns gzip on.
				if (!StringUtil.isNull(gzipStr) && "true".equals(gzipStr)) {
					acc.setGzip(true);
				}
				String versionCodeStr = JsonUtils.optString(jsonArray.getJSONObject(i), "versionCode", null);
				if (!StringUtil.isNull(versionCodeStr)) {
					try {
						// A non-numeric versionCode is ignored after printing the trace.
						acc.setVersionCode(Integer.parseInt(versionCodeStr));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				ret.add(acc);
			}
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "this=" + this + " JSON格式存在问题：" + e.getMessage());
			}
		}
		return ret;
	}

	private String readCachedConfig() {

		// Returns an empty string when nothing is saved, which parses to an empty list.
		String str = getPreferences().getString(configKey, "");

		if (Log.isLoggable(LogTag.ADVERTISE, Log.DEBUG)) {
			Log.i(LogTag.ADVERTISE, "this=" + this + " 获取磁盘配置：" + str);
		}
		return str;
	}

	/**
	 * 已请求成功则直接返回；无网络时使用本地配置；否则请求配置，首次成功时下载第一张图片
	 */
	private boolean tryInitConfigurationContent() {
		// After a valid response requesting is false, so refreshConfigurationContent goes on to
		// filter the cached list.
		if (cached) { // 有缓存
			if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
				Log.d(LogTag.ADVERTISE, " -->>tryInitConfigurationContent JSON数据请求 本地有缓存，直接读取");
			}
			return requesting;
		}

		boolean isNetLinked = NetUtil.isNetLinked(GlobalUtil.getContext());
		if (!isNetLinked) {
			// Offline, the saved configuration is filtered but only map controllers are notified;
			// returning true makes refresh stop there.
			if (filterActiveContents(getConfigurationContentList()) && isMap) {
				sendEvent(R.id.event_ad_map_data_response_success);
			}
			return true;
		}
		HttpHandler requestHandler = HttpHandlerHolder.getHttpHandler();
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>this=" + this + " 下载配置URL：" + configUrl);
		}
		requestHandler.setRequest(configUrl, HttpHandler.HttpRequestType.GET);
		requestHandler.setCacheType(HttpHandler.CacheType.NOCACHE); // 表示无缓存
		requestHandler.setGzipEnabled(true);
		requestHandler.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] json) {
				// The body is logged only when present; the 200 check below uses new String(json)
				// without checking it again.
				if (json != null) {
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, " -->>this=" + AdController.this + " 下载配置：httpCode=" + httpCode + ",str=" + str + ",json="
								+ new String(json));
					}
				}
				// Other status codes are ignored, and cached stays false, so the next refresh
				// sends the request again.
				if (httpCode == 200) {
					if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
						Log.d(LogTag.ADVERTISE, " -->> 广告数据成功返回 ");
					}
					String cfgStr = new String(json);
					// The body is saved before validation, so even an invalid body replaces the
					// stored configuration.
					updateConfigurationContent(cfgStr);
					boolean isValidResponse = isResponseValid(cfgStr);
					if (isValidResponse) {
						if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
							Log.d(LogTag.ADVERTISE, " -->> 广告数据成功返回并且是合法数据 isMap = " + isMap);
						}
						// The list was just cleared, so this call parses cfgStr rather than
						// returning old entries.
						getConfigurationContent(cfgStr);
						cached = true;
						requesting = false;

						if (!needShowImg && filterActiveContents(getConfigurationContentList())) {
							// The instance is compared with the singletons to choose the event;
							// other instances send nothing on this path.
							if (AdController.this == AdInstances.userInstance1) {
								sendEvent(R.id.event_ad_user_1_data_response_success);
							} else if (AdController.this == AdInstances.userInstance2) {
								sendEvent(R.id.event_ad_user_2_data_response_success);
							}
							return;
						} else {
							if (!firstImageRequested && !configurationContentList.isEmpty()) {
								if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
									Log.d(LogTag.ADVERTISE, " -->> 如果是地图主页面第一次请求成功 请求下载第一张图片");
								}
								downloadImage(configurationContentList.get(0));
								firstImageRequested = true;
							}
						}
					} else {
						if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
							Log.d(LogTag.ADVERTISE, " -->> 广告数据成功返回但是数据不可用！！！！！");
						}
					}
				}
			}
		});
		// Set before starting, so the return value is true and refresh treats the data as not
		// ready yet.
		requesting = true;
		requestHandler.startRequest();
		return requesting;
	}

	// 刷新广告内容列表
	public synchronized boolean refreshConfigurationContent() {
		// A true result from tryInitConfigurationContent means no usable data yet; refresh then
		// returns false without filtering. Synchronized so concurrent refreshes on one instance do
		// not interleave.
		boolean needUpdate = false;
		boolean needReq = tryInitConfigurationContent();
		if (needReq) {
			if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
				Log.e(LogTag.ADVERTISE, "this=" + this + "配置请求初始化未成功！");
			}
			return needUpdate;
		} else {
			// 对configurationContentList过滤
			needUpdate = filterActiveContents(getConfigurationContentList());
			// 检查时间，合格的保留
		}
		if (needUpdate) {
			// The event is posted to the handler from GlobalUtil, not sent on the calling thread.
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (AdController.this == AdInstances.userInstance1) {
						sendEvent(R.id.event_ad_user_1_data_response_success);
					} else if (AdController.this == AdInstances.userInstance2) {
						sendEvent(R.id.event_ad_user_2_data_response_success);
					} else {
						sendEvent(R.id.event_ad_banner_data_response_success);
					}

				}
			});
		}
		return needUpdate;
	}

	private static SharedPreferences getPreferences() {
		// All instances share the default preferences file; only configKey keeps their entries
		// apart.
		return PreferenceManager.getDefaultSharedPreferences(GlobalUtil.getContext());
	}

	/**
	 * Holder class: the five controllers are created when a getter first touches this class.
	 */
	private static class AdInstances {
		private static final AdController mapInstance = new AdController(MAP_KEY, "http://adconfig.example/market/config/searchConfigureDatePro?column="
				+ AppConstants.dynamicAction + "&versionCode=820010100");

		private static final AdController searchInstance = new AdController(SEARCH_KEY, "http://adconfig.example/market/config/searchConfigureDatePro?column="
				+ AppConstants.dynamicSearchAd + "&versionCode=820010100");

		private static final AdController routeInstance = new AdController(ROUTE_KEY, "http://adconfig.example/market/config/searchConfigureDatePro?column="
				+ AppConstants.dynamicRouteAd + "&versionCode=820010100");

		private static final AdController userInstance1 = new AdController(USER_KEY_1, "http://adconfig.example/market/config/searchConfigureDatePro?column="
				+ AppConstants.dynamicAction1 + "&versionCode=820010100");
		private static final AdController userInstance2 = new AdController(USER_KEY_2, "http://adconfig.example/market/config/searchConfigureDatePro?column="
				+ AppConstants.dynamicAction2 + "&versionCode=820010100");
	}

	public static AdController getMapController() {
		return AdInstances.mapInstance;
	}

	public static AdController getSearchController() {
		return AdInstances.searchInstance;
	}

	public static AdController getRouteController() {
		return AdInstances.routeInstance;
	}

	public static AdController getUserController1() {
		return AdInstances.userInstance1;
	}

	public static AdController getUserController2() {
		return AdInstances.userInstance2;
	}

	public void sendEvent(int id) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 发送event:" + id);
		}
		// Every event goes through EventManager.sendToCycle.
		EventManager.getInstance().sendToCycle(id);
	}

	public void setIsNeedShowImg(boolean isNeedShowImg) {
		needShowImg = isNeedShowImg;
	}

	public void setMapActivity(Boolean isMap) {
		this.isMap = isMap;
	}

	public void submitEvent(int id) {
		sendEvent(id);
	}

	public ArrayList<ActivityConfigurationContent> getConfigurationContentList() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>从SP中获取广告数据 configurationContentList = " + configurationContentList);
		}
		// When the list is cleared or not yet built, it is parsed from the string saved in
		// preferences.
		if (configurationContentList == null) {
			configurationContentList = parseConfigurationContent(readCachedConfig());// 解析configuration
		}
		return configurationContentList;
	}

	public ArrayList<ActivityConfigurationContent> getConfigurationContent(String cfg) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>getConfigurationContent configurationContentList = " + configurationContentList);
		}
		// The argument is parsed only when no list is held; otherwise it is ignored and the
		// existing list is returned.
		if (configurationContentList == null) {
			configurationContentList = parseConfigurationContent(cfg);// 解析configuration
		}
		return configurationContentList;
	}

	private AdController(String configKey, String configUrl) {
		// The constructor is private, so the only instances are the five in AdInstances.
		this.configKey = configKey;
		this.configUrl = configUrl;
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->>configurationContentSharedPreferencesKey=" + configKey + ",url=" + configUrl);
		}
	}

	private static String lastConfig = null;

}

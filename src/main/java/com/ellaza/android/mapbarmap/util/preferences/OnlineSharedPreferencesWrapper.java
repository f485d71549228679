/*
 * Rebuilds a preferences file from config text supplied by subclasses. Each typed preference built
 * on this wrapper registers its key through bind. init compares the stored build marker with a
 * fixed constant and, on mismatch, calls refresh with load(). refresh clears the file and lets
 * parser feed entries to save, which converts each string according to the bound preference's
 * type; it then records the marker and the optional online time.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.HashMap;

/**
 * <p>
 * 添加了网络配置功能的SharedPreferencesWrapper，将配置的读取和写入封装到工具类中，统一对配置内容进行解析 <br/>
 */
public abstract class OnlineSharedPreferencesWrapper extends
		SharedPreferencesWrapper {

	/**
	 * 服务端下发的URL地址
	 */
	protected final String downloadUrl;

	/**
	 * 该配置记录编译大版本的时间
	 */
	protected static final String KEY_BUILD_TIME = "buildTime";

	/**
	 * 当前配置的在线升级时间
	 */
	protected static final String KEY_ONLINE_TIME = "onlineTime";

	/**
	 * 按key保存已绑定的配置项
	 */
	private HashMap<String, OnlinePreferences> fields = new HashMap<String, OnlinePreferences>();

	public OnlineSharedPreferencesWrapper(String fileName, int mode, String downloadUrl) {
		super(GlobalUtil.getContext(), fileName, mode);
		this.downloadUrl = downloadUrl;
	}

	@Override
	protected void bind(BasePreferences preferences) {
		// A later preference with the same key replaces the earlier one. The cast throws
		// ClassCastException for a preference that does not implement OnlinePreferences.
		super.bind(preferences);
		String key = preferences.getKey();
		if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", key = "
					+ key + ", basePreferences = " + preferences);
		}
		fields.put(key, (OnlinePreferences) preferences);
	}

	protected long getRecordedBuildTime() {
		// Returns 0 when nothing was recorded, so a fresh file always fails the comparison in init
		// and gets refreshed.
		return getLong(KEY_BUILD_TIME, 0);
	}

	/**
	 * 获取已记录的当前配置的在线升级时间
	 */
	protected @Nullable
	String getRecordedOnlineTime() {
		return getString(KEY_ONLINE_TIME, null);
	}

	/**
	 * <p>
	 * 校验编译时间和本地缓存存储的编译时间，如果不同（编译大版本）就重新读取配置文件刷新<br/>
	 * 否则不处理<br/>
	 */
	public void init() {
		long recordedBuildTime = getRecordedBuildTime();
		if (recordedBuildTime != 1620892591316L) {
			refresh(load(), null);
		}
	}

	/**
	 * 刷新配置
	 */
	protected void refresh(String content, @Nullable String onlineTime) {
		if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
			Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this
					+ ", onlineTime = " + onlineTime);
		}
		// 刷新配置时，先清空原有配置，再根据配置内容重新设置
		SharedPreferences.Editor editor = edit();
		// Clearing first means any key that parser does not write falls back to its default, and a
		// null onlineTime leaves no online time recorded.
		editor.clear();// 清空原有配置
		parser(editor, content);
		editor.putLong(KEY_BUILD_TIME, 1620892591316L);
		if (onlineTime != null) {
			editor.putString(KEY_ONLINE_TIME, onlineTime);
		}
		editor.apply();
	}

	/**
	 * <p>
	 * 按已绑定配置项的数据类型将值写入editor，未绑定的key或无法解析的值忽略
	 * </p>
	 */
	public void save(SharedPreferences.Editor editor, String key, String value) {
		// Keys with no bound preference are dropped. Boolean.valueOf never throws and yields false
		// for anything but "true" in any case. A malformed number, such as "1.5" for an int key,
		// is caught and the key stays unset.
		OnlinePreferences preferences = fields.get(key);
		if (preferences != null) {
			if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
				Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this
						+ ", key = " + key + ", value = " + value);
			}
			try {
				switch (preferences.getDataType()) {
				case OnlinePreferences.DATA_TYPE_BOOLEAN:
					editor.putBoolean(key, Boolean.valueOf(value));
					break;
				case OnlinePreferences.DATA_TYPE_INT:
					editor.putInt(key, Integer.valueOf(value));
					break;
				case OnlinePreferences.DATA_TYPE_LONG:
					editor.putLong(key, Long.valueOf(value));
					break;
				case OnlinePreferences.DATA_TYPE_FLOAT:
					editor.putFloat(key, Float.valueOf(value));
					break;
				case OnlinePreferences.DATA_TYPE_STRING:
					editor.putString(key, value);
					break;
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * 处理配置内容并更新
	 */
	public abstract void parser(SharedPreferences.Editor editor, String content);

	/**
	 * 
	 * 加载配置
	 */
	public abstract String load();

	/**
	 * 
	 * 从网络下载配置
	 */
	public abstract void download();
}

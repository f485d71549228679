/*
 * Holds app-wide settings as static typed preference entries, almost all kept in one private
 * SharedPreferences file named init, which is opened with GlobalUtil's context when the class
 * first loads. Callers read and write the public entries directly. The private ones (storage
 * validity flags, custom data path, storage type, lock-map modes and zoom levels) are reached only
 * through the static getters and setters below. A few entries change what is read back: the zoom
 * entries replace low stored levels, the lock-map entries turn stored integers into LockMapMode,
 * and laterUpdate packs a small record into one string. The ad popup time is the exception and
 * lives in UserPreferences' file.
 */
package com.ellaza.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.FloatPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.ObjectPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * @功能描述：关于App全局的记录, key : init
 */

public class AppPreferences {

	/**
	 * Every entry in this class except adLastPopupTime shares this file, so each key string must
	 * be unique within init; two entries with the same key would overwrite each other.
	 */
	static final SharedPreferencesWrapper initPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "init", Context.MODE_PRIVATE);

	public static final BooleanPreferences lastUserType = new BooleanPreferences(
			initPreferences, "LastUserTypeKey", false);

	/**
	 * The anonymous subclass has an empty body, so it behaves exactly like a plain IntPreferences.
	 */
	public static final IntPreferences sdcardState = new IntPreferences(
			initPreferences, "sdcard_state_key", 0) {
	};

	public static final BooleanPreferences haveDownloadJson = new BooleanPreferences(
			initPreferences, "haveDownloadJsonKey", false);

	public static final BooleanPreferences haveDownloadStuff = new BooleanPreferences(
			initPreferences, "haveDownloadStuffKey", false);

	public static final BooleanPreferences licenseOldUser = new BooleanPreferences(
			initPreferences, "license_old_user", true);

	public static final StringPreferences expireKey = new StringPreferences(
			initPreferences, "expire_key", "");

	public static final StringPreferences androidMac = new StringPreferences(
			initPreferences, "android_mac", "");

	public static final StringPreferences appVersionName = new StringPreferences(
			initPreferences, "app_version_name", "");

	public static final BooleanPreferences firstStart932 = new BooleanPreferences(
			initPreferences, "first_start_9_3_2", true);

	public static final BooleanPreferences shortcutFlag = new BooleanPreferences(
			initPreferences, "shortcut_flag", false);

	public static final BooleanPreferences shortcutNaviFlag = new BooleanPreferences(
			initPreferences, "shortcutNavi_flag", false);

	public static final IntPreferences startupShowNetCheck = new IntPreferences(
			initPreferences, "STARTUP_SHOW_NET_CHECK", 1);// 默认开启联网检测功能

	/**
	 * Defaults to the text of an empty JSON array rather than an empty string.
	 */
	public static final StringPreferences denyPermissionJson = new StringPreferences(
			initPreferences, "deny_permission_json", "[]");

	public static final IntPreferences mapZoomViewerInfo = new IntPreferences(
			initPreferences, "map_zoom_viewer_info", 0);

	public static final FloatPreferences simNaviSpeed = new FloatPreferences(
			initPreferences, "sim_navi_speed", 1f);

	public static final BooleanPreferences bdPushSwitch = new BooleanPreferences(
			initPreferences, "bd_push_swtch", true);

	public static final BooleanPreferences slSwitch = new BooleanPreferences(
			initPreferences, "sl_switch", true);

	public static final BooleanPreferences slDownloadSwitch = new BooleanPreferences(
			initPreferences, "sl_download_switch", true);

	public static final IntPreferences cityNameTag = new IntPreferences(
			initPreferences, "cityname_tag", 1);

	public static final BooleanPreferences isBandCar = new BooleanPreferences(
			initPreferences, "isbandcar", false);

	public static final BooleanPreferences isMapAdShow = new BooleanPreferences(
			initPreferences, "is_map_ad_show", false);

	/**
	 * The default is the non-empty literal tokenKey, so an unset entry cannot be detected by
	 * checking for an empty string.
	 */
	public static final StringPreferences tokenKey = new StringPreferences(
			initPreferences, "tokenkey", "tokenKey");// token key

	public static final StringPreferences channelId = new StringPreferences(
			initPreferences, "channel_id_key", "");// channel id

	// 流量绑定是否成功
	public static final BooleanPreferences spBindSucc = new BooleanPreferences(
			initPreferences, "sp_bind_succ", true);

	// GPS/Wi-Fi 提示框是否显示，0 表示用户选择了不再提示
	public static final IntPreferences flagsApp = new IntPreferences(
			initPreferences, "flags_app", 1);

	public static final BooleanPreferences isMobile = new BooleanPreferences(
			initPreferences, "isMobile", false);// 默认不是手机号登录

	public static final BooleanPreferences needLogout = new BooleanPreferences(
			initPreferences, "need_logout", true);// 默认需要登出

	/**
	 * With nothing stored, get returns null rather than a record, so readers must check for null.
	 */
	public static final LaterUpdatePreferences laterUpdate = new LaterUpdatePreferences(
			initPreferences, "later_update");// 默认"不更新"的选项为空

	/**
	 * Reads -1 until a value is stored.
	 */
	public static final IntPreferences naviPolicyUpdate = new IntPreferences(
			initPreferences, "navi_policy_update_10.0.3", -1);

	/**
	 * Set by updateStorageValidity from its second call on, and reset by
	 * clearLastChosenStorageNotValid.
	 */
	private static final BooleanPreferences lastChosenStorageNotValid = new BooleanPreferences(
			initPreferences, "is_last_choosed_storage_not_valid", false);

	/**
	 * Starts true and is cleared by the first updateStorageValidity call; nothing in this class
	 * sets it back to true.
	 */
	private static final BooleanPreferences firstNotValidStorageNotValid = new BooleanPreferences(
			initPreferences, "is_first_not_valid_storage_not_valid", true);

	private static final StringPreferences customDataPath = new StringPreferences(
			initPreferences, "custom_data_path", "");

	/**
	 * Reads -1 until set, and resetSettingDataStorageType writes -1 back.
	 */
	private static final IntPreferences settingDataStorageType = new IntPreferences(
			initPreferences, "setting_data_storage_type_temp", -1);

	/**
	 * The default 0 decodes to HEAD_UP_3D in LockMapModePreferences.
	 */
	private static final LockMapModePreferences naviLockMapMode = new LockMapModePreferences(
			initPreferences, "navi_lock_map_mode", 0);

	private static final LockMapModePreferences walkNaviLockMapMode = new LockMapModePreferences(
			initPreferences, "walk_navi_lock_map_mode", 0);

	private static final LockMapModePreferences electroneyeLockMapMode = new LockMapModePreferences(
			initPreferences, "electroneye_lock_map_mode", 0);

	private static final FloatPreferences naviZoomLevel = new FloatPreferences(
			initPreferences, "navi_zoom_level", 13.01f) {

		@Override
		public float get() {
			// While walking navigation is running, the stored level is ignored and 15.01 is
			// returned. Setters still write the stored level, and it applies again once either
			// status is inactive.
			if (NaviStatus.NAVI_WALK.isActive()
					&& NaviStatus.NAVIGATING.isActive()) {
				return 15.01f;
			} else {
				float level = super.get();
				// Levels below 11.99 fall back to getDefaultValue(). With the 13.01 passed above,
				// a stored 10.5 reads as 13.01, while a stored 14.2 reads as 14.2.
				if (level < 11.99f) {
					return getDefaultValue();
				}
				return level;
			}

		}
	};

	private static final FloatPreferences electroneyeZoomLevel = new FloatPreferences(
			initPreferences, "electroneye_zoom_level", 13.01f) {

		@Override
		public float get() {
			// Applies the same low-level fallback as naviZoomLevel, but has no walking-navigation
			// branch.
			float level = super.get();
			if (level < 11.99f) {
				return getDefaultValue();
			}
			return level;
		}
	};

	/*************************广告相关的设置*************************/
	/** 广告出现的时间 */
	public static final LongPreferences adLastPopupTime = new LongPreferences(
			UserPreferences.preferences, "ad_last_poput_time", 0L);
	
	
	public static float getNaviZoomLevel() {
		return naviZoomLevel.get();
	}

	public static boolean isMobile() {
		return isMobile.get();
	}

	public static LockMapMode getNaviLockMapMode() {
		return naviLockMapMode.getLockMapMode();
	}

	/**
	 * This is the same entry as getNaviZoomLevel, so both getters and both setters act on one key.
	 */
	public static float getNaviZoom() {
		return naviZoomLevel.get();
	}

	public static boolean isSlDownloadEnabled() {
		return slDownloadSwitch.get();
	}

	public static boolean isSlSwitchEnabled() {
		return slSwitch.get();
	}

	public static int getSettingDataStorageType() {
		return settingDataStorageType.get();
	}

	public static LockMapMode getWalkNaviLockMapMode() {
		return walkNaviLockMapMode.getLockMapMode();
	}

	public static boolean isLastChosenStorageNotValid() {
		return lastChosenStorageNotValid.get();
	}

	/**
	 * The first report of invalid storage only clears the first-call flag; every later call marks
	 * the last chosen storage as not valid. For example, after one call
	 * isLastChosenStorageNotValid is still false, and after a second call it is true.
	 */
	public static void updateStorageValidity() {
		if (firstNotValidStorageNotValid.get()) {
			// 第一次只清除标记，之后才记录存储不可用
			firstNotValidStorageNotValid.set(false);
			return;
		} else {
			lastChosenStorageNotValid.set(true);
		}
	}

	/**
	 * Clears only the last-chosen flag. The first-call flag stays false, so the next
	 * updateStorageValidity sets the last-chosen flag again at once.
	 */
	public static void clearLastChosenStorageNotValid() {
		lastChosenStorageNotValid.set(false);
	}

	public static void resetSettingDataStorageType() {
		setSettingDataStorageType(-1);
	}

	public static void setNaviZoomLevel(float zoomLevel) {
		naviZoomLevel.set(zoomLevel);
	}

	public static void setMobile(boolean isMobile) {
		AppPreferences.isMobile.set(isMobile);
	}

	public static void setNaviLockMapMode(LockMapMode lockMapMode) {
		naviLockMapMode.setLockMapMode(lockMapMode);
	}

	public static void setNaviZoom(float naviZoom) {
		naviZoomLevel.set(naviZoom);
	}

	public static void setSlDownloadEnabled(boolean enabled) {
		slDownloadSwitch.set(enabled);
	}

	public static void setSlSwitchEnabled(boolean enabled) {
		slSwitch.set(enabled);
	}

	public static void setSettingDataStorageType(int settingDataStorageType) {
		AppPreferences.settingDataStorageType.set(settingDataStorageType);
	}

	public static void setWalkNaviLockMapMode(LockMapMode walkNaviLockMapMode) {
		AppPreferences.walkNaviLockMapMode.setLockMapMode(walkNaviLockMapMode);
	}

	public static String getCustomDataPath() {
		return customDataPath.get();
	}

	/**
	 * Uses the same naviLockMapMode entry as getNaviLockMapMode and setNaviLockMapMode, so a mode
	 * set through either pair is read back by both.
	 */
	public static LockMapMode getEDogLockMapMode() {
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
			Log.i(LogTag.LOCK_MAP, "setLockMapMode getEDogLockMapMode----------");
		}
		return AppPreferences.naviLockMapMode.getLockMapMode();
	}

	public static void setCustomDataPath(String path) {
		customDataPath.set(path);
	}

	public static void setEDogLockMapMode(LockMapMode eDogLockMapMode) {
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
			Log.i(LogTag.LOCK_MAP, "setLockMapMode setEDogLockMapMode----------");
		}
		AppPreferences.naviLockMapMode.setLockMapMode(eDogLockMapMode);
	}

	/**
	 * Persists an UpdateRecord as one string of the form name|WIFI or name|. The constructor is
	 * private, so only AppPreferences can create instances, and laterUpdate is the one it creates.
	 */
	public static class LaterUpdatePreferences extends
			ObjectPreferences<LaterUpdatePreferences.UpdateRecord> {
		private LaterUpdatePreferences(SharedPreferencesWrapper preferences,
				String key) {
			super(preferences, key);
		}

		@Override
		public UpdateRecord get() {
			// Reads the raw string with a null fallback, so an absent key and an empty string both
			// yield the null default.
			String value = getSharedPreferences().getString(getKey(), null);
			if (TextUtils.isEmpty(value)) {
				return getDefaultValue();
			}
			// The -1 limit keeps a trailing empty field. For example, name| splits into name and
			// an empty string, so wifiOnly comes out false, while a|WIFI gives name a and wifiOnly
			// true.
			String[] array = value.split("\\|", -1);
			UpdateRecord record = new UpdateRecord();
			record.name = array[0];
			record.wifiOnly = array[1].equals("WIFI");
			return record;
		}

		@Override
		public void set(UpdateRecord record) {
			// The name must not contain |, because get splits on that character and uses only the
			// first two pieces.
			String str = record.name + "|"
					+ (record.wifiOnly ? "WIFI" : "");
			// apply updates the in-memory preferences at once and writes them to disk in the
			// background.
			getSharedPreferences().edit().putString(getKey(), str).apply();
		}

		@Override
		public UpdateRecord getDefaultValue() {
			return null;
		}

		public static class UpdateRecord {
			public String name;
			public boolean wifiOnly;
		}
	}
}

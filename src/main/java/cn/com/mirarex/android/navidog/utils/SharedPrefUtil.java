package cn.com.mirarex.android.navidog.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the screens keep between starts.
 */
public class SharedPrefUtil {
	private static final String NAME = "navidog_settings";
	private final SharedPreferences mPreferences;

	public SharedPrefUtil(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getChangeStyle() {
		return mPreferences.getBoolean("change_style", false);
	}

	public void setChangeStyle(boolean value) {
		mPreferences.edit().putBoolean("change_style", value).apply();
	}

	public int getInputMethodState() {
		return mPreferences.getInt("input_method_state", 0);
	}

	public void setInputMethodState(int value) {
		mPreferences.edit().putInt("input_method_state", value).apply();
	}

	public boolean getIsFirstStart() {
		return mPreferences.getBoolean("is_first_start", true);
	}

	public void setIsFirstStart(boolean value) {
		mPreferences.edit().putBoolean("is_first_start", value).apply();
	}

	public boolean getIsOpenContact() {
		return mPreferences.getBoolean("is_open_contact", false);
	}

	public void setOpenContact(boolean value) {
		mPreferences.edit().putBoolean("is_open_contact", value).apply();
	}

	public boolean getIsShowHelp() {
		return mPreferences.getBoolean("is_show_help", true);
	}

	public void setIsShowHelp(boolean value) {
		mPreferences.edit().putBoolean("is_show_help", value).apply();
	}

	public boolean getIsShowNewUserGuide() {
		return mPreferences.getBoolean("is_show_new_user_guide", true);
	}

	public void setIsShowNewUserGuide(boolean value) {
		mPreferences.edit().putBoolean("is_show_new_user_guide", value).apply();
	}

	public boolean getMapMeetConsoleSound() {
		return mPreferences.getBoolean("map_meet_console_sound", true);
	}

	public void setMapMeetConsoleSound(boolean value) {
		mPreferences.edit().putBoolean("map_meet_console_sound", value).apply();
	}

	public boolean getMeetShowAllUsersPointState() {
		return mPreferences.getBoolean("meet_show_all_users_point", false);
	}

	public void setMeetShowAllUsersPointState(boolean value) {
		mPreferences.edit().putBoolean("meet_show_all_users_point", value).apply();
	}

	public boolean getPrepareLoadMain() {
		return mPreferences.getBoolean("prepare_load_main", false);
	}

	public void setPrepareLoadMain(boolean value) {
		mPreferences.edit().putBoolean("prepare_load_main", value).apply();
	}

	public int getUsedWifiNumber() {
		return mPreferences.getInt("used_wifi_number", 0);
	}

	public void setUsedWifiNumber(int value) {
		mPreferences.edit().putInt("used_wifi_number", value).apply();
	}

	public int getUserGender() {
		return mPreferences.getInt("user_gender", 0);
	}

	public void setUserGender(int value) {
		mPreferences.edit().putInt("user_gender", value).apply();
	}

	public boolean getIsShowDownloadNaviRealSenseMapDialog() {
		return mPreferences.getBoolean("is_show_download_navi_real_sense_map_dialog", true);
	}

	public void setIsShowDownloadNaviRealSenseMapDialog(boolean value) {
		mPreferences.edit().putBoolean("is_show_download_navi_real_sense_map_dialog", value).apply();
	}

	/** True once the first-run tips of navigation have been shown. */
	public boolean getIsShowNaviMask() {
		return mPreferences.getBoolean("navi_mask_shown", false);
	}

	public void setShowNaviMaskEdit() {
		mPreferences.edit().putBoolean("navi_mask_shown", true).apply();
	}

	/** True until the start logo animation has played once. */
	public boolean getIsShowLogoAnim() {
		return mPreferences.getBoolean("show_logo_anim", true);
	}

	public void setShowLogoAnimPreferencesEdit() {
		mPreferences.edit().putBoolean("show_logo_anim", false).apply();
	}
}

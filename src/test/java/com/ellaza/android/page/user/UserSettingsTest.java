package com.ellaza.android.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.hamster.core.AdasCore;

import org.junit.Test;

/**
 * The settings pages from the user centre: on each the user changes two settings, and the code
 * that reads them (the window, the map, navigation, ADAS, data and push) has the new value; each
 * is set back after.
 */
public class UserSettingsTest extends ProgramTest {

	/** Opens the settings page from the user centre's title (UserCarsTest's way there too). */
	static void openSettings() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tap(withText(content().getResources().getString(R.string.user_center_setting)));
		waitForPage(UserSettingPage.class);
	}

	@Test
	public void settingsPage() throws Exception {
		openSettings();
		boolean silentDownload = AppPreferences.isSlSwitchEnabled();
		boolean push = AppPreferences.bdPushSwitch.get();
		SettingRows.tapSwitch(R.id.v_user_main_silent_download);
		SettingRows.tapSwitch(R.id.v_user_set_receive_push);
		// Read by the data download (SilentDownloadHelper) and by the push receiver.
		assertEquals(!silentDownload, AppPreferences.isSlSwitchEnabled());
		assertEquals(!push, AppPreferences.bdPushSwitch.get());
		SettingRows.tapSwitch(R.id.v_user_main_silent_download);
		SettingRows.tapSwitch(R.id.v_user_set_receive_push);
		assertEquals(silentDownload, AppPreferences.isSlSwitchEnabled());
		assertEquals(push, AppPreferences.bdPushSwitch.get());
	}

	@Test
	public void mapSettings() throws Exception {
		openSettings();
		tap(R.id.v_user_map_setting);
		waitForPage(UserMapSettingPage.class);
		boolean screenOn = keepsScreenOn();
		SettingRows.tapSwitch(R.id.v_user_screen_on);
		assertEquals(!screenOn, keepsScreenOn());
		SettingRows.tapSwitch(R.id.v_user_screen_on);
		assertEquals(screenOn, keepsScreenOn());

		// Day or night: the second of the row's choices is night, the third day, the first automatic.
		int mode = ManagerPreferences.nightMode.get();
		SettingRows.tapChoice(R.id.v_user_set_night, 1);
		assertTrue(MapManager.getInstance().isNightStyle());
		SettingRows.tapChoice(R.id.v_user_set_night, 2);
		assertFalse(MapManager.getInstance().isNightStyle());
		SettingRows.tapChoice(R.id.v_user_set_night, 3 - mode);
		assertEquals(mode, ManagerPreferences.nightMode.get());
	}

	private static boolean keepsScreenOn() {
		return (MainActivity.getInstance().getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void naviSettings() throws Exception {
		openSettings();
		tap(R.id.v_user_navi_setting);
		waitForPage(UserNaviSettingPage.class);
		boolean smallMap = SmallMapController.SmallMapHolder.INSTANCE.isNaviSmallMapEnable();
		boolean autoZoom = ManagerPreferences.enableAutoMagnify.get();
		SettingRows.tapSwitch(R.id.v_user_set_small_navi_map);
		SettingRows.tapSwitch(R.id.v_user_set_auto_navi_map);
		// Read by navigation: the small map beside the route, the car position's zoom.
		assertEquals(!smallMap, SmallMapController.SmallMapHolder.INSTANCE.isNaviSmallMapEnable());
		assertEquals(!autoZoom, ManagerPreferences.enableAutoMagnify.get());
		SettingRows.tapSwitch(R.id.v_user_set_small_navi_map);
		SettingRows.tapSwitch(R.id.v_user_set_auto_navi_map);
		assertEquals(smallMap, SmallMapController.SmallMapHolder.INSTANCE.isNaviSmallMapEnable());
		assertEquals(autoZoom, ManagerPreferences.enableAutoMagnify.get());
	}

	@Test
	public void adasSettings() throws Exception {
		openSettings();
		tap(R.id.v_user_adas_setting);
		waitForPage(UserAdasSettingPage.class);
		// The ADAS engine reads its config: 0 is on, 1 off.
		int laneWarning = AdasCore.getInstance().getAdasConfig().getLdwEnable();
		int aheadWarning = AdasCore.getInstance().getAdasConfig().getFcwEnable();
		SettingRows.tapSwitch(R.id.v_user_adas_set_road_warning);
		SettingRows.tapSwitch(R.id.v_user_adas_set_warning_ahead_car);
		assertEquals(1 - laneWarning, AdasCore.getInstance().getAdasConfig().getLdwEnable());
		assertEquals(1 - aheadWarning, AdasCore.getInstance().getAdasConfig().getFcwEnable());
		SettingRows.tapSwitch(R.id.v_user_adas_set_road_warning);
		SettingRows.tapSwitch(R.id.v_user_adas_set_warning_ahead_car);
		assertEquals(laneWarning, AdasCore.getInstance().getAdasConfig().getLdwEnable());
		assertEquals(aheadWarning, AdasCore.getInstance().getAdasConfig().getFcwEnable());
	}
}

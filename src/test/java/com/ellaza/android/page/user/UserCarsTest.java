package com.ellaza.android.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;

import org.junit.Test;

/**
 * The user's cars, reached from the navigation settings' traffic restriction switch: the user adds
 * two cars (the province from the picker, the plate typed) and sees them in the car list.
 */
public class UserCarsTest extends ProgramTest {

	@Test
	public void twoCarsAddedShowInTheList() throws Exception {
		UserSettingsTest.openSettings();
		tap(R.id.v_user_navi_setting);
		waitForPage(UserNaviSettingPage.class);
		// With no car yet, switching traffic restriction on asks for one.
		SettingRows.tapSwitch(R.id.v_user_traffic_restriction);
		waitForPage(UserAddCarPage.class);
		addCar("沪", "B12345");
		waitForPage(UserNaviSettingPage.class);
		// The car's plate shows under the switch; it opens the car list.
		assertEquals("沪B12345", ((TextView) content().findViewById(R.id.tv_car_num)).getText().toString());
		tap(R.id.tv_car_num);
		waitForPage(UserCarPage.class);
		tap(withText("添加"));
		waitForPage(UserAddCarPage.class);
		addCar("粤", "C67890");
		waitForPage(UserCarPage.class);
		waitUntil(() -> withText("沪B12345") != null && withText("粤C67890") != null);
		assertNotNull(withText("沪B12345"));
		assertNotNull(withText("粤C67890"));

		// Back on the navigation settings the restriction is switched off again.
		pressBack();
		waitForPage(UserNaviSettingPage.class);
		SettingRows.tapSwitch(R.id.v_user_traffic_restriction);
		assertEquals(View.GONE, content().findViewById(R.id.tv_car_num).getVisibility());
	}

	/** Picks the plate's province in the picker and types the rest of the plate. */
	private static void addCar(String province, String plate) throws Exception {
		tap(R.id.tv_violation_simple_city);
		tap(withText(MainActivity.getInstance().findViewById(R.id.main_activity_popup_layer), province));
		// the picker takes the tap after the press shows, and closes, before the user types
		settle(5);
		type((EditText) content().findViewById(R.id.et_car_licence), plate);
		tap(R.id.btn_add_car);
	}
}

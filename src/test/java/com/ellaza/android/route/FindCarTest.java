package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.page.findcar.FindCarPage;
import com.ellaza.android.page.findcar.SettingPasswordPage;

import localserver.LocalServer;

import org.junit.Test;

/** Find my car: a signed-in user whose car reports its place sets a query password and finds it. */
public class FindCarTest extends RouteProgramTest {

	@Test
	public void aQueryPasswordIsSetAndTheCarFound() throws Exception {
		start();
		assertEquals(EnumResponseCode.RESPONSE_OK, signIn("13800000731"));
		// the car's device reports where the car is (near 建国门内加油站)
		LocalServer.setCarPosition("13800000731", 116.4170, 39.9040);
		try {
			// the user centre asks for the car's status: a bound car shows the find-car row
			tap(R.id.tv_my);
			waitUntil(() -> shown(R.id.v_user_find_my_car) != null);
			tap(shown(R.id.v_user_find_my_car));
			assertTrue(String.valueOf(current()), current() instanceof SettingPasswordPage);
			tap(shown(R.id.user_verify_get_code));
			type((EditText) shown(R.id.user_verify_edit), "246810");
			type((EditText) shown(R.id.setting_password_edit), "car2024");
			tap(shown(R.id.commit_bt));
			assertTrue(String.valueOf(current()), waitForPage(FindCarPage.class) instanceof FindCarPage);
			waitUntil(() -> ((TextView) shown(R.id.car_poi_name_tv)).getText().toString().startsWith("建国门内加油站"));
			String place = ((TextView) shown(R.id.car_poi_name_tv)).getText().toString();
			assertTrue(place, place.startsWith("建国门内加油站"));
		} finally {
			UserController.getInstance().logout();
		}
	}
}

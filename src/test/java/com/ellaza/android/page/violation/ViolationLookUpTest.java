package com.ellaza.android.page.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.violation.config.ViolationConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Violation look-up from the user centre: the user adds two cars and sees each one's violations
 * and totals, as the look-up service answers them for its plate; a car the service refuses is
 * not added.
 */
public class ViolationLookUpTest extends ProgramTest {

	@Test
	public void twoCarsAddedShowTheirViolations() throws Exception {
		LocalServer.addViolation("京A12345", new JSONObject().put("time", "2024-03-01 08:10").put("address", "长安街")
				.put("reason", "超速").put("point", "6").put("fine", "200"));
		LocalServer.addViolation("京A12345", new JSONObject().put("time", "2024-03-05 18:40").put("address", "西单")
				.put("reason", "闯红灯").put("point", "3").put("fine", "100"));
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		// The first of the four icons under the title: violation look-up (with no car yet, adding one).
		View icons = content().findViewById(R.id.llyt_user_func);
		tap(icons, icons.getWidth() / 8f, icons.getHeight() / 2f);
		waitForPage(AddCarPage.class);

		// A look-up the service refuses adds no car and says why.
		String queryUrl = ViolationConfig.queryUrl;
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = "{\"errCode\":601,\"message\":\"车牌号码有误\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		ViolationConfig.queryUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/query?";
		try {
			addCar("A12345", "E1234567", "LSV12345678");
			waitUntil(() -> "车牌号码有误".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("车牌号码有误", ShadowToast.getTextOfLatestToast());
			assertTrue(current() instanceof AddCarPage);
		} finally {
			ViolationConfig.queryUrl = queryUrl;
			refusing.stop(0);
		}

		tap(R.id.btn_add_car);
		waitForPage(ViolationCarListPage.class);
		assertCar("京A12345", "2", "9", "300");
		assertNotNull(withText("超速"));
		assertNotNull(withText("闯红灯"));

		// The second car, from the list's add button: its plate has no violations.
		tap(withText(content().getResources().getString(R.string.violation_title_add)));
		waitForPage(AddCarPage.class);
		addCar("B67890", "E7654321", "LSV87654321");
		waitForPage(ViolationCarListPage.class);
		assertCar("京B67890", "0", "0", "0");
		assertTrue(content().findViewById(R.id.ll_car_no_violation).isShown());

		// Back to the first car: its violations again.
		tap(R.id.panel_switch_vertical_image_left);
		assertCar("京A12345", "2", "9", "300");
		assertNotNull(withText("超速"));
	}

	/** Types the car's plate (after the province shown), engine and frame numbers, and adds it. */
	private static void addCar(String plate, String engine, String frame) throws Exception {
		type((EditText) content().findViewById(R.id.et_car_licence), plate);
		type((EditText) content().findViewById(R.id.et_engine_num), engine);
		type((EditText) content().findViewById(R.id.et_frame_num), frame);
		tap(R.id.btn_add_car);
	}

	/** The car on show: its plate, untreated violations, points and fine. */
	private static void assertCar(String plate, String untreated, String points, String fine) throws Exception {
		waitUntil(() -> untreated.equals(first((View) withText(plate).getParent(), R.id.tv_untreated)));
		View card = withText(plate);
		assertNotNull(plate, card);
		View shown = (View) card.getParent();
		assertEquals(untreated, first(shown, R.id.tv_untreated));
		assertEquals(points, first(shown, R.id.tv_deduct));
		assertEquals(fine, first(shown, R.id.tv_fine));
	}

	/** The first line of a text view, its number. */
	private static String first(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString().split("\n")[0];
	}
}

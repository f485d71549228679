package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The user's cars as the car pages and the route planning use them, through UserCarProviderUtil. */
@RunWith(RobolectricTestRunner.class)
public class UserCarProviderTest {

	private Context context;

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(UserCarProvider.class).create(UserCarProviderConfigs.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		GlobalUtil.setContext(context);
	}

	/** A car as the add page builds it: its own plate is its original plate. */
	private UserCarBean car(String plate, boolean common) {
		UserCarBean car = new UserCarBean();
		car.setCarPlateNum(plate);
		car.setCarOriginal(plate);
		car.setCarType("小客车");
		car.setCarDynamicType("燃油");
		car.setCommonlyCar(common);
		return car;
	}

	private List<UserCarBean> commonCars() {
		return UserCarProviderUtil.getDataBySelection(context, "commoncar='1'");
	}

	@Test
	public void anAddedCarIsListedAndTheCommonOneSteersTheRoute() {
		assertTrue(UserCarProviderUtil.insert(context, car("京A12345", true)));

		List<UserCarBean> cars = UserCarProviderUtil.getAll(context);
		assertEquals(1, cars.size());
		assertEquals("京A12345", cars.get(0).getCarPlateNum());
		assertTrue(UserCarProviderUtil.isCommonCarSet());
		assertEquals("京A12345", commonCars().get(0).getCarPlateNum());

		UserCarBean untyped = car("京B11111", false);
		untyped.setCarType(null);
		assertFalse(UserCarProviderUtil.insert(context, untyped));
		assertEquals(1, UserCarProviderUtil.getAll(context).size());
	}

	@Test
	public void anEditedCarIsFoundAgainForTheNextEditAndDeletedByItsNewPlate() {
		UserCarProviderUtil.insert(context, car("京A12345", true));
		UserCarProviderUtil.insert(context, car("京C22222", false));

		UserCarBean edited = car("京A12345", true);
		edited.setCarPlateNum("京B67890");
		assertEquals(1, UserCarProviderUtil.update(context, edited));
		// The list page reloads the cars and hands the edited one to the edit page again.
		UserCarBean reloaded = UserCarProviderUtil.getDataBySelection(context, "carplatenum='京B67890'").get(0);
		reloaded.setCarType("货车");
		assertEquals(1, UserCarProviderUtil.update(context, reloaded));

		UserCarBean stored = UserCarProviderUtil.getDataBySelection(context, "carplatenum='京B67890'").get(0);
		assertEquals("货车", stored.getCarType());
		assertEquals(1, UserCarProviderUtil.delete(context, stored));
		List<UserCarBean> left = UserCarProviderUtil.getAll(context);
		assertEquals(1, left.size());
		assertEquals("京C22222", left.get(0).getCarPlateNum());
	}

	@Test
	public void choosingAnotherCommonCarLeavesOnlyThatOneCommon() {
		UserCarProviderUtil.insert(context, car("京A12345", true));
		UserCarProviderUtil.insert(context, car("京C22222", false));

		// As the car list page does: every car is written back with its new flag.
		for (UserCarBean car : UserCarProviderUtil.getAll(context)) {
			car.setCommonlyCar("京C22222".equals(car.getCarPlateNum()));
			UserCarProviderUtil.update(context, car);
		}

		List<UserCarBean> common = commonCars();
		assertEquals(1, common.size());
		assertEquals("京C22222", common.get(0).getCarPlateNum());

		UserCarProviderUtil.delete(context, common.get(0));
		assertFalse(UserCarProviderUtil.isCommonCarSet());
		assertNull(commonCars());
	}
}

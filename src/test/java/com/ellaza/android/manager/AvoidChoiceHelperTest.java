package com.ellaza.android.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ellaza.android.manager.AvoidChoiceHelper.AvoidChoiceKeys;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvoidChoiceHelperTest {

	@Test
	public void preferringHighwaysAndAvoidingThemExcludeEachOther() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		AvoidChoiceHelper helper = AvoidChoiceHelper.InstanceHolder.INSTANCE;
		helper.setValue(AvoidChoiceKeys.KEY_AVOID_HIGHWAY, true);
		helper.setValue(AvoidChoiceKeys.KEY_AVOID_TOLL, true);
		helper.setValue(AvoidChoiceKeys.KEY_AVOID_TMC, true);

		helper.setValue(AvoidChoiceKeys.KEY_HIGHWAY_STATE, true);
		assertFalse(helper.isAvoidChoice(AvoidChoiceKeys.KEY_AVOID_HIGHWAY));
		assertFalse(helper.isAvoidChoice(AvoidChoiceKeys.KEY_AVOID_TOLL));
		assertTrue(helper.isAvoidChoice(AvoidChoiceKeys.KEY_AVOID_TMC));

		helper.setValue(AvoidChoiceKeys.KEY_AVOID_TOLL, true);
		assertFalse(helper.isAvoidChoice(AvoidChoiceKeys.KEY_HIGHWAY_STATE));

		// Turning a choice off changes no other one, and unknown keys stay unknown.
		helper.setValue(AvoidChoiceKeys.KEY_AVOID_TOLL, false);
		assertFalse(helper.isAvoidChoice(AvoidChoiceKeys.KEY_HIGHWAY_STATE));
		helper.setValue("UNKNOWN", true);
		assertFalse(helper.isAvoidChoice("UNKNOWN"));
	}
}

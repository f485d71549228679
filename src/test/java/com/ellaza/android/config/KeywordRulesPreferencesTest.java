package com.ellaza.android.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeywordRulesPreferencesTest {

	@Test
	public void downloadedRulesReadZeroAsATypeNumber() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		SharedPreferencesWrapper wrapper = new SharedPreferencesWrapper(RuntimeEnvironment.getApplication(),
				"keyword_rules_test", Context.MODE_PRIVATE);
		KeywordRulesPreferences rules = new KeywordRulesPreferences(wrapper, "rules");
		// Stored as the online config's parser saves a downloaded item.
		RuntimeEnvironment.getApplication().getSharedPreferences("keyword_rules_test", Context.MODE_PRIVATE).edit()
				.putString("rules", "{\"contents\":[{\"keyword\":\"停车场\",\"online\":{\"keyword\":\"停车场\"},"
						+ "\"offline\":{\"keyword\":\"停车场\",\"rules\":[{\"data_version\":\"0\","
						+ "\"type_num\":[\"0\",\"017\",\"0x4100\"]}]}}]}")
				.commit();

		assertEquals(Arrays.asList(0, 15, 0x4100), rules.get().getRuleListForVersion("停车场", 3010000));
	}
}

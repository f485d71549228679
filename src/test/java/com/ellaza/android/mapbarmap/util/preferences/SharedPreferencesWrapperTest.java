package com.ellaza.android.mapbarmap.util.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesWrapperTest {

	@Test
	public void preferenceMadeBeforeTheContextIsSetStoresInItsFile() {
		// Declared like the static settings classes: the file opens on first use.
		SharedPreferencesWrapper wrapper = new SharedPreferencesWrapper(null, "settings_test", Context.MODE_PRIVATE);
		IntPreferences count = new IntPreferences(wrapper, "count", 7);
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());

		assertEquals(7, count.get());
		assertFalse(count.contains());
		count.set(3);

		assertEquals(3, count.get());
		assertEquals(3, RuntimeEnvironment.getApplication()
				.getSharedPreferences("settings_test", Context.MODE_PRIVATE).getInt("count", 0));
		count.remove();
		assertEquals(7, count.get());
	}

	@Test
	public void listenerHearsOnlyItsOwnKey() {
		GlobalUtil.setContext(RuntimeEnvironment.getApplication());
		SharedPreferencesWrapper wrapper = new SharedPreferencesWrapper(RuntimeEnvironment.getApplication(),
				"listen_test", Context.MODE_PRIVATE);
		BooleanPreferences watched = new BooleanPreferences(wrapper, "watched", false);
		BooleanPreferences other = new BooleanPreferences(wrapper, "other", false);
		final int[] calls = new int[1];
		Listener.SuccinctListener listener = new Listener.SuccinctListener() {
			@Override
			public void onEvent() {
				calls[0]++;
			}
		};
		watched.addListener(listener);

		other.set(true);
		assertEquals(0, calls[0]);
		watched.set(true);
		assertEquals(1, calls[0]);
		assertTrue(watched.get());
	}
}

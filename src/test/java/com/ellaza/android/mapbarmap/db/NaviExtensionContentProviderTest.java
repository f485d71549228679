package com.ellaza.android.mapbarmap.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ellaza.android.mapbarmap.db.NaviExtenalContentProviderUtil.ExtenalEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Key/value entries shared through the extension provider, by the helper's own add, select and delete. */
@RunWith(RobolectricTestRunner.class)
public class NaviExtensionContentProviderTest {

	@Test
	public void anEntryIsReadBackByItsKeyUntilDeletedAndAddingAgainOverwrites() {
		Robolectric.buildContentProvider(NaviExtensionContentProvider.class).create(NaviExtensionConfig.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();

		NaviExtenalContentProviderUtil.add(context, new ExtenalEntry("key1", "value1"));
		NaviExtenalContentProviderUtil.add(context, new ExtenalEntry("key2", "value2"));
		NaviExtenalContentProviderUtil.add(context, new ExtenalEntry("key2", "value2_1"));
		ExtenalEntry read = NaviExtenalContentProviderUtil.select(context, "key2");
		assertEquals("key2", read.getKey());
		assertEquals("value2_1", read.getValue());

		assertEquals(1, NaviExtenalContentProviderUtil.delete(context, "key1"));
		assertNull(NaviExtenalContentProviderUtil.select(context, "key1"));
		assertNull(NaviExtenalContentProviderUtil.select(context, "key3"));
	}
}

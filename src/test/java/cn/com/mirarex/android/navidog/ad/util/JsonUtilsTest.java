package cn.com.mirarex.android.navidog.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void missingNullOrWrongValuesGiveDefaults() throws Exception {
		JSONObject json = new JSONObject("{\"id\":\"7\",\"n\":null,\"word\":\"x\",\"list\":[1]}");
		assertEquals(Integer.valueOf(7), JsonUtils.convertInteger(json, "id", -1));
		assertEquals(Integer.valueOf(-1), JsonUtils.convertInteger(json, "word", -1));
		assertEquals("d", JsonUtils.convertString(json, "n", "d"));
		assertEquals("d", JsonUtils.convertString(json, "none", "d"));
		assertEquals(1, JsonUtils.convertArray(json, "list").length());
		assertNull(JsonUtils.convertArray(json, "word"));
	}

	@Test
	public void stringRules() {
		assertTrue(StringUtil.isNull(null));
		assertTrue(StringUtil.isNull(""));
		assertEquals("ab12", StringUtil.splitSpecialString("a-b 1_2!"));
		assertEquals("", StringUtil.splitSpecialString("  "));
	}
}

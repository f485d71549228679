package cn.com.mirarex.android.navidog.hciclodasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchDataTest {

	@Test
	public void parsesTheFirstIntention() {
		PoiSearchData data = PoiSearchData.parseJsonString("{\"Result\":\"ok\",\"Intentions\":["
				+ "{\"Dst_Addr\":\"天安门\",\"Search_Result\":{\"commonObjList\":["
				+ "{\"name\":\"天安门广场\",\"address\":\"东城区\"}]}},"
				+ "{\"Dst_Addr\":\"other\"}]}");
		assertEquals("ok", data.result);
		assertEquals("天安门", data.poi);
		assertEquals(1, data.poiDataList.size());
		assertEquals("天安门广场", data.poiDataList.get(0).name);
		assertEquals("东城区", data.poiDataList.get(0).addresss);
	}

	@Test
	public void noIntentionLeavesNoList() {
		PoiSearchData data = PoiSearchData.parseJsonString("{\"Result\":\"none\",\"Intentions\":[]}");
		assertEquals("none", data.result);
		assertNull(data.poiDataList);
		assertNull(PoiSearchData.parseJsonString("{}").poiDataList);
	}
}

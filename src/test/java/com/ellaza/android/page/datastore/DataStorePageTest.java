package com.ellaza.android.page.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.page.user.UserCenterPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline data store as the user reaches it from the user centre: its city list shows, a
 * search finds a city, and a tap on the city downloads it (the engine's data store stand-in).
 */
public class DataStorePageTest extends ProgramTest {

	private static String rowName(RecyclerView list, int index) {
		return ((TextView) list.getChildAt(index).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void listSearchAndDownloadACity() throws Exception {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tap(R.id.v_user_navi_data);
		waitForPage(DownloadDataPage.class);
		tap(R.id.v_offline_navi);
		waitForPage(DataStorePage.class);
		settle(10);

		RecyclerView cities = content().findViewById(R.id.city_list);
		assertTrue(cities.isShown() && cities.getChildCount() > 0);
		assertEquals("全国基础数据", rowName(cities, 0));

		EditText search = content().findViewById(R.id.et_search);
		type(search, "南京");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(5);
		RecyclerView found = content().findViewById(R.id.search_list);
		assertEquals(1, found.getAdapter().getItemCount());
		assertEquals("南京市", rowName(found, 0));

		// On the host's mobile network, not Wi-Fi: the data store asks first, and the user goes on.
		tap(found.getChildAt(0));
		Dialog noWifi = ShadowDialog.getLatestDialog();
		assertTrue(noWifi.isShowing());
		tap(noWifi.findViewById(R.id.dialog_btn1));
		LogicDatastoreItem nanjing = DatastoreController2.getInstance().getDatastoreItem("cn/jiangsu/nanjing");
		for (int i = 0; i < 600 && nanjing.getDownloadType() != EnumDownloadType.TYPE_DOWNLOADED; i++) {
			idle();
		}
		assertEquals(EnumDownloadType.TYPE_DOWNLOADED, nanjing.getDownloadType());
		settle(5);
		View status = found.getChildAt(0).findViewById(R.id.btn_download);
		assertEquals("已下载", ((TextView) status).getText().toString());
	}
}

package com.ellaza.android.page.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.navi.NaviSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline data store as the user reaches it from the user centre: its city list shows, a
 * search finds a city, and a tap on the city downloads it (the engine's data store stand-in); a
 * search that finds nothing says so; a download is long-pressed and deleted in 下载管理; a voice
 * downloaded on the voice page is put to use.
 */
public class DataStorePageTest extends UserHands {

	/** The user centre's offline data page. */
	private static void openOfflineData() throws InterruptedException {
		start();
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tap(R.id.v_user_navi_data);
		waitForPage(DownloadDataPage.class);
	}

	/** The data store page, from the user centre's offline data. */
	private static void openDataStore() throws InterruptedException {
		openOfflineData();
		tap(R.id.v_offline_navi);
		waitForPage(DataStorePage.class);
		settle(10);
	}

	private static String rowName(RecyclerView list, int index) {
		return ((TextView) list.getChildAt(index).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void listSearchAndDownloadACity() throws Exception {
		openDataStore();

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

	@Test
	public void aSearchThatFindsNothingSaysSo() throws Exception {
		openDataStore();
		EditText search = content().findViewById(R.id.et_search);
		type(search, "无此城市");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(5);
		View nothing = content().findViewById(R.id.search_empty_view);
		shows(nothing);
		shows(withText(nothing, MainActivity.getInstance().getString(R.string.datastore_search_empty)));
		// the city list gives the message its room
		assertEquals(0, content().findViewById(R.id.city_list).getHeight());
	}

	@Test
	public void aDownloadIsLongPressedAndDeleted() throws Exception {
		DatastoreController2 store = DatastoreController2.getInstance();
		LogicDatastoreItem nanjing = store.getDatastoreItem("cn/jiangsu/nanjing");
		if (nanjing.getDownloadType() != EnumDownloadType.TYPE_DOWNLOADED) {
			store.addDownloads("cn/jiangsu/nanjing");
		}
		waitUntil(() -> nanjing.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED);
		openDataStore();
		// the title's tabs: 下载管理 on the left
		View tabs = first(content().findViewById(R.id.data_store_title), BaseView.class);
		tap(tabs, tabs.getWidth() / 4f, tabs.getHeight() / 2f);
		// the pages slide over as the screen draws its frames
		RecyclerView downloads = content().findViewById(R.id.datastore_download_list);
		waitUntil(() -> {
			drawWindow(content());
			return content().findViewById(R.id.datastore_vp).getScrollX() == 0;
		});
		// the province's row opens to its cities
		tap((View) withText(downloads, "江苏省").getParent());
		waitUntil(() -> withText(downloads, "南京市") != null);
		longPress((View) withText(downloads, "南京市").getParent(), 0.5f, 0.5f);
		Dialog delete = ShadowDialog.getLatestDialog();
		assertTrue(delete.isShowing());
		tap(withText(delete.getWindow().getDecorView(), "确认"));
		waitUntil(() -> nanjing.getDownloadType() != EnumDownloadType.TYPE_DOWNLOADED);
		settle(5);
		assertEquals(EnumDownloadType.TYPE_NONE, nanjing.getDownloadType());
		assertEquals(null, withText(downloads, "南京市"));
	}

	/** The state that the voice page's row of this voice shows (its rows are made anew as the list draws). */
	private static String voiceState(String name) {
		View row = withText(content().findViewById(R.id.lv_datastore_dialect), name);
		return ((TextView) ((View) row.getParent()).findViewById(R.id.tv_datastoreDialect_downState)).getText().toString();
	}

	@Test
	public void aDownloadedVoiceIsPutToUse() throws Exception {
		openOfflineData();
		tap(R.id.v_navi_voice);
		waitForPage(DatastoreDialectPage.class);
		settle(10);
		ListView voices = content().findViewById(R.id.lv_datastore_dialect);
		tap((View) withText(voices, "普通话男").getParent());
		Dialog noWifi = ShadowDialog.getLatestDialog();
		assertTrue(noWifi.isShowing());
		tap(noWifi.findViewById(R.id.dialog_btn1));
		waitUntil(() -> voiceState("普通话男").equals("使用"));
		assertEquals("使用中", voiceState("普通话女"));

		tap((View) withText(voices, "普通话男").getParent());
		settle(5);
		assertEquals("使用中", voiceState("普通话男"));
		assertEquals("使用", voiceState("普通话女"));
		assertEquals("普通话男", NaviSession.getInstance().TTSGetRole().getName());
		// the page closed and opened again
		pressBack();
		settle(5);
		tap(R.id.v_navi_voice);
		waitForPage(DatastoreDialectPage.class);
		settle(10);
		assertEquals("使用中", voiceState("普通话男"));
		assertEquals("使用", voiceState("普通话女"));
	}
}

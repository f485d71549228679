package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.viewer.electron.ElectronEyeLabelPainter.ElectronEyeViewData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Electronic eye: two eyes of the user's own, each at the map's centre where the user moved it;
 * an eye long-pressed in the list with the device turned to landscape, and deleted.
 */
public class ElectronicEyeTest extends RouteProgramTest {

	private static List<String> eyes() {
		ListView list = (ListView) shown(R.id.electron_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			names.add(((ElectronEyeViewData) list.getAdapter().getItem(i)).getTitle());
		}
		return names;
	}

	/** Moves the map, waits for the centre's place name, adds an eye there under this name. */
	private static void addEyeHere(int drag, String name) throws InterruptedException {
		swipe(shown(R.id.main_activity_page_layer), drag);
		// the page names the centre once the map has rested half a second (of the real clock)
		MapController map = MapController.InstanceHolder.INSTANCE;
		waitUntil(() -> map.getMapCenter().equals(map.getSelectedPoi().getPoint()));
		settle(10);
		tap(shown(R.id.lin_electron_al_bottom));
		type((EditText) shown(R.id.electron_edit), name);
		tap(shown(R.id.tv_confirm_pop));
		Dialog added = ShadowDialog.getLatestDialog();
		assertTrue("no success dialog for " + name, added.isShowing());
		tap(added.findViewById(R.id.dialog_btn_single_text));
	}

	/** From the main map to the list of the user's eyes. */
	private static void openList() throws InterruptedException {
		start();
		drive(START_X, START_Y);
		// the electronic eye needs the camera data of the data store
		DatastoreController2 store = DatastoreController2.getInstance();
		if (!store.hasCmr()) {
			store.addDownloads("cn/cmr");
			waitUntil(store::hasCmr);
		}
		// layers → 电子眼; a moved map shows the list icon
		tap(R.id.id_map_icon_toolkit);
		View layers = shown(R.id.tools_bottom_menu);
		tap(layers, layers.getWidth() / 6f, layers.getHeight() / 2f);
		assertTrue(String.valueOf(current()), waitForPage(ElectronEyeCenterPage.class) instanceof ElectronEyeCenterPage);
		swipe(shown(R.id.main_activity_page_layer), -100);
		tap(shown(R.id.id_map_icon_electron_ele_list));
		assertTrue(String.valueOf(current()), waitForPage(ElectronEyeListPage.class) instanceof ElectronEyeListPage);
	}

	@Test
	public void twoEyesAddedAtTheMapsCentreAreListed() throws Exception {
		openList();
		int before = eyes().size();

		tap(withText(shown(R.id.electron_list_title), "添加电子眼"));
		assertTrue(String.valueOf(current()), waitForPage(ElectronEyeAddPage.class) instanceof ElectronEyeAddPage);
		addEyeHere(80, "学校门口");
		addEyeHere(-150, "菜市场路口");
		PageManager.back();
		settle(10);
		List<String> names = eyes();
		assertEquals(String.valueOf(names), before + 2, names.size());
		assertTrue(String.valueOf(names), names.contains("学校门口") && names.contains("菜市场路口"));
	}

	@Test
	public void anEyeLongPressedInLandscapeIsDeleted() throws Exception {
		openList();
		tap(withText(shown(R.id.electron_list_title), "添加电子眼"));
		assertTrue(String.valueOf(current()), waitForPage(ElectronEyeAddPage.class) instanceof ElectronEyeAddPage);
		addEyeHere(200, "加油站出口");
		PageManager.back();
		settle(10);
		turn("land");
		try {
			List<String> names = eyes();
			ListView list = (ListView) shown(R.id.electron_list);
			UserHands.longPress(list.getChildAt(names.indexOf("加油站出口") - list.getFirstVisiblePosition()), 0.3f, 0.5f);
			Dialog asked = ShadowDialog.getLatestDialog();
			assertTrue("no delete dialog", asked != null && asked.isShowing());
			tap(withText(asked.getWindow().getDecorView(), "删除"));
			settle(5);
			assertEquals(names.size() - 1, eyes().size());
			assertTrue(String.valueOf(eyes()), !eyes().contains("加油站出口"));
		} finally {
			turn("port");
		}
	}
}

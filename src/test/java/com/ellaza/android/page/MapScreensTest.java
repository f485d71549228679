package com.ellaza.android.page;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.favorite.FavoriteResultPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map side's screens, opened from the main map page by real taps: each control the user
 * needs must show with a size and be the view on top where the user touches it.
 */
public class MapScreensTest extends ProgramTest {

	/** The device's back key, and the page that it shows settled. */
	private static void back() throws InterruptedException {
		pressBack();
		settle(20);
	}

	private static <T extends BasePage> T expect(Class<T> pageClass) throws InterruptedException {
		BasePage page = waitForPage(pageClass);
		assertTrue(pageClass.getSimpleName() + " expected, shows " + page, pageClass.isInstance(page));
		settle(20);
		return pageClass.cast(page);
	}

	private static View find(int id) {
		View view = MainActivity.getInstance().findViewById(R.id.main_activity_popup_layer).findViewById(id);
		return view != null ? view : content().findViewById(id);
	}

	private static void favourite(String name, int lon, int lat) {
		FavoriteProviderUtil.addFavorite(MainActivity.getInstance(), poi(name, lon, lat));
	}

	/** Route plan with its preferences, points picked on the map and from favourites, browsing, navigation and its popups. */
	@Test
	public void routePlanToNavigation() throws Exception {
		start();
		favourite("故宫博物院", 11639750, 3991670);
		tap(R.id.iv_navi);
		expect(RoutePlanPage.class);
		tap(R.id.iv_route_mode_car);

		tap(R.id.route_plan_preference_setting);
		tap(find(R.id.route_avoid_toll));
		tap(find(R.id.v_route_avoid_submit));

		// Start: the search page's pick strip, its third item picks the map's centre.
		View editor = content().findViewById(R.id.route_choose);
		tap(editor, editor.getWidth() / 2f, editor.getHeight() / 4f);
		expect(SearchCenterPage.class);
		View strip = content().findViewById(R.id.view_select_poi);
		tap(strip, strip.getWidth() * 5 / 6f, strip.getHeight() / 2f);
		expect(MapLocationPage.class);
		tap(R.id.v_map_location_submit);
		// With an end kept from an earlier plan, the program plans at once: back to the editor.
		if (waitForPage(RoutePlanPage.class, RouteBrowsePage.class) instanceof RouteBrowsePage) {
			settle(20);
			back();
		}
		expect(RoutePlanPage.class);

		// End: the strip's middle item lists the favourites.
		editor = content().findViewById(R.id.route_choose);
		tap(editor, editor.getWidth() / 2f, editor.getHeight() * 3 / 4f);
		expect(SearchCenterPage.class);
		strip = content().findViewById(R.id.view_select_poi);
		tap(strip, strip.getWidth() / 2f, strip.getHeight() / 2f);
		expect(FavoriteResultPage.class);
		View list = content().findViewById(R.id.favorite_list);
		tap(((android.view.ViewGroup) list).getChildAt(0));
		expect(RouteBrowsePage.class);

		tap(content().findViewById(R.id.id_route_browse_start_navigate).findViewById(R.id.start_navigate));
		expect(NaviCenterPage.class);
		tap(R.id.id_navigate_bottom_setting);
		tap(find(R.id.tv_navi_set_hud));
		expect(HUDCenterPage.class);
		back();
		expect(NaviCenterPage.class);

		tap(R.id.id_navigate_bottom_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog.getWindow().getDecorView().findViewById(R.id.end_navigation));
		expect(RouteBrowsePage.class);
		back();
		back();
		expect(IndexPage.class);
	}

	/** The electronic eye centre from the layers panel, its settings popup and its exit. */
	@Test
	public void electronicEye() throws Exception {
		start();
		tap(R.id.id_map_icon_toolkit);
		View entries = find(R.id.tools_bottom_menu);
		tap(entries, entries.getWidth() / 6f, entries.getHeight() / 2f);
		expect(ElectronEyeCenterPage.class);
		tap(R.id.rl_electron_right_setting);
		View monitor = find(R.id.electronic_monitor);
		tap(monitor);
		tap(find(R.id.electron_setting_exit));
		tap(R.id.rl_electron_left_exit);
		expect(IndexPage.class);
	}

	/** While the user types, the suggestions lie over the search page's categories and history. */
	@Test
	public void suggestionsCoverTheHistory() throws Exception {
		start();
		tap(R.id.et_title_search);
		expect(SearchCenterPage.class);
		View history = content().findViewById(R.id.history_parent);
		Rect historyArea = new Rect();
		history.getGlobalVisibleRect(historyArea);
		EditText field = content().findViewById(R.id.et_title_search);
		field.setText("加油");
		settle(20);
		View suggestions = content().findViewById(R.id.v_sugget);
		Rect suggestArea = new Rect();
		assertTrue(suggestions.isShown() && suggestions.getGlobalVisibleRect(suggestArea));
		assertTrue(suggestArea + " over " + historyArea, suggestArea.contains(historyArea));
		back();
		back();
		expect(IndexPage.class);
	}

	/** A cell of the nearby page's grid searches the kind of place it names around the map's centre. */
	@Test
	public void nearbyGridSearchesItsKind() throws Exception {
		start();
		tap(R.id.tv_around);
		expect(SearchNearbyPage.class);
		// the grid's second row begins with the petrol station (加油站)
		View grid = content().findViewById(R.id.view_nearby_grad);
		tap(grid, grid.getWidth() / 10f, grid.getHeight() * 3 / 4f);
		expect(SearchResultPage.class);
		SearchPageData data = (SearchPageData) current().getPageData();
		assertTrue(data.getCurrentResponse().getPois().size() > 0);
		for (Object place : data.getCurrentResponse().getPois()) {
			assertTrue(((Poi) place).getName(), ((Poi) place).getName().contains("加油站"));
		}
	}
}

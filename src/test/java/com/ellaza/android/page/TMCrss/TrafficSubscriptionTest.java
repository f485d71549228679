package com.ellaza.android.page.TMCrss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.search.recycleview.PoiItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Traffic subscription from the user centre: the user adds two subscriptions (from where the phone
 * is, east then west of the map's point, to that point picked on the map), edits the days of one and
 * deletes the other; the subscription service is the local server's stand-in.
 */
public class TrafficSubscriptionTest extends ProgramTest {

	private static String string(int id) {
		return MainActivity.getInstance().getString(id);
	}

	private static void waitForNoLoading() throws InterruptedException {
		waitUntil(() -> !LoadingDialogManager.isShowing());
		assertFalse(LoadingDialogManager.isShowing());
	}

	/** From the map: 我的, then the traffic subscriptions' list, loaded. */
	private static void openList() throws InterruptedException {
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tap(R.id.v_tmcRss);
		waitForPage(TMCRssListPage.class);
		waitForNoLoading();
	}

	/** The route chooser's end row (the second of its two rows): the point the map shows. */
	private static void pickEndOnMap() throws InterruptedException {
		View chooser = content().findViewById(R.id.rss_route_choose);
		tap(chooser, chooser.getWidth() / 2f, chooser.getHeight() * 3 / 4f);
		waitForPage(SearchCenterPage.class);
		View guide = content().findViewById(R.id.view_select_poi);
		// my location, favourites, map: the third
		tap(guide, guide.getWidth() * 5 / 6f, guide.getHeight() / 2f);
		waitForPage(MapLocationPage.class);
		settle(5);
		tap(R.id.v_map_location_submit);
		waitForPage(TMCRssAddPage.class);
	}

	/** The edit and delete bar under the list's row at this position. */
	private static View bar(int position) throws InterruptedException {
		RecyclerView list = content().findViewById(R.id.recyclerTmcRss);
		list.scrollToPosition(position);
		idle();
		return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(1);
	}

	private static List<TMCRssBean> subscriptions() {
		List<TMCRssBean> list = TMCRssController.InstanceHolder.INSTANCE.getRssList();
		return list == null ? new ArrayList<TMCRssBean>() : list;
	}

	/** A subscription from where the phone is (the add page starts there) to the point the map shows. */
	private static void add(int fromX, int fromY) throws InterruptedException {
		fix(fromX / 1e5, fromY / 1e5);
		tap(withText(content(), string(R.string.add_tmc_rss)));
		waitForPage(TMCRssAddPage.class);
		pickEndOnMap();
		tap(withText(content(), string(R.string.tmc_add_sure)));
		waitForPage(TMCRssListPage.class);
		waitForNoLoading();
	}

	@Test
	public void addTwoEditOneDeleteOne() throws Exception {
		start();
		// the phone is about 10 km east, then west, of the point the map shows
		Point map = MapController.InstanceHolder.INSTANCE.getMapCenter();
		openList();
		int before = subscriptions().size();

		add(map.x + 11000, map.y);
		add(map.x - 11000, map.y);
		List<TMCRssBean> added = subscriptions();
		assertEquals(before + 2, added.size());
		TMCRssBean first = added.get(before);
		TMCRssBean second = added.get(before + 1);
		assertEquals(first.getEnd().name, second.getEnd().name);
		assertTrue(Double.parseDouble(first.getStart().naviLon) > Double.parseDouble(second.getStart().naviLon));

		// edit the first: its period gets Saturday too (each row's bar: edit, then delete)
		tap(bar(before), bar(before).getWidth() / 4f, bar(before).getHeight() / 2f);
		waitForPage(TMCRssPeriodPage.class);
		ViewGroup period = (ViewGroup) content();
		CheckBox saturday = (CheckBox) withText(period, "周六");
		tap(saturday);
		tap(withText(period, "确定"));
		waitForPage(TMCRssListPage.class);
		waitForNoLoading();
		assertTrue(TMCRssController.InstanceHolder.INSTANCE.findRssById(first.getId()).getTime().getPeriodList().contains(6));

		// delete the second
		tap(bar(before + 1), bar(before + 1).getWidth() * 3 / 4f, bar(before + 1).getHeight() / 2f);
		Dialog confirm = ShadowDialog.getLatestDialog();
		tap(withText(confirm.getWindow().getDecorView(), string(R.string.ok_tmc_rss_dialog)));
		waitForNoLoading();
		assertEquals(before + 1, subscriptions().size());
		assertEquals(null, TMCRssController.InstanceHolder.INSTANCE.findRssById(second.getId()));
	}

	@Test
	public void theAddPagesPeriodIsPickedOnThePeriodPage() throws Exception {
		start();
		Point map = MapController.InstanceHolder.INSTANCE.getMapCenter();
		openList();
		fix((map.x + 11000) / 1e5, map.y / 1e5);
		tap(withText(content(), string(R.string.add_tmc_rss)));
		TMCRssAddPage add = (TMCRssAddPage) waitForPage(TMCRssAddPage.class);
		assertFalse(add.getPageData().getTimeInfo().getPeriodList().contains(6));
		// the period row's 编辑, at the right of its title bar
		View period = content().findViewById(R.id.rss_edit);
		tap(period, period.getWidth() - 12, 20);
		waitForPage(TMCRssPeriodPage.class);
		// the hour wheel turned up by a finger drawn up it, running on as the screen draws its frames
		TimePicker picker = first(content(), TimePicker.class);
		int hour = picker.getHour();
		UserHands.drag(first(picker, NumberPicker.class), 0.5f, 0.8f, 0.5f, 0.3f);
		for (int i = 0; i < 30; i++) {
			drawWindow(picker);
			idle();
		}
		assertTrue(picker.getHour() != hour);
		String chosen = String.format(Locale.US, "%02d", picker.getHour());
		tap(withText(content(), "周六"));
		tap(withText(content(), "确定"));
		assertTrue(waitForPage(TMCRssAddPage.class) == add);
		assertTrue(add.getPageData().getTimeInfo().getPeriodList().contains(6));
		// saved with the chosen time
		pickEndOnMap();
		tap(withText(content(), string(R.string.tmc_add_sure)));
		waitForPage(TMCRssListPage.class);
		waitForNoLoading();
		List<TMCRssBean> saved = subscriptions();
		assertEquals(chosen, saved.get(saved.size() - 1).getTime().getHour());
	}

	/** From the map: 我的, then the user centre's 收藏. */
	private static void openFavourites() throws InterruptedException {
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		UserHands.tapItem(content().findViewById(R.id.llyt_user_func), 1, 4);
		waitForPage(FavoritePage.class);
	}

	/** On a search page: the place searched for and its result picked; then back to the map. */
	private void pick(String place) throws InterruptedException {
		waitForPage(SearchCenterPage.class);
		EditText field = content().findViewById(R.id.et_title_search);
		type(field, place);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForPage(SearchResultPage.class);
		List<?> found = ((SearchPageData) current().getPageData()).getCurrentResponse().getPois();
		int at = 0;
		while (!place.equals(((Poi) found.get(at)).getName())) {
			at++;
		}
		tap(UserHands.shown(content(), PoiItemView.class).get(at));
		settle(10);
		backToMap();
	}

	/**
	 * Home and company set in the favourites, the list offers the two default subscriptions (生成).
	 * The user deletes company-to-home and moves home, so that the one left follows home when the
	 * list opens next: its one reply ends that check, and the list shows its rows when it opens again.
	 */
	@Test
	public void theListShowsAfterTheOneDefaultLeftFollowsHome() throws Exception {
		start();
		openFavourites();
		tap(((ListView) content().findViewById(R.id.favorite_list)).getChildAt(0));
		pick("西单地铁站");
		openFavourites();
		tap(((ListView) content().findViewById(R.id.favorite_list)).getChildAt(2));
		pick("北京西站");
		openList();
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.tmc_rss_generate)));
		waitForNoLoading();
		List<TMCRssBean> all = subscriptions();
		int inc2Home = 0;
		while (!all.get(inc2Home).isInc2Home()) {
			inc2Home++;
		}
		tap(bar(inc2Home), bar(inc2Home).getWidth() * 3 / 4f, bar(inc2Home).getHeight() / 2f);
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.ok_tmc_rss_dialog)));
		waitForNoLoading();
		backToMap();

		// home moves: the route page's home row, its edit button
		tap(R.id.iv_navi);
		waitForPage(RoutePlanPage.class);
		tap(R.id.item_edit);
		pick("北京站");
		openList();
		waitUntil(() -> subscriptions().stream().anyMatch(rss -> "北京站".equals(rss.getStart().name)));
		backToMap();
		openList();
		int rows = ((RecyclerView) content().findViewById(R.id.recyclerTmcRss)).getAdapter().getItemCount();
		backToMap();

		// home and company cleared again (收藏, 编辑, both rows, 删除), as the next tests find them
		openFavourites();
		tap(R.id.tv_favorite_title_edit);
		waitForPage(FavoriteEditPage.class);
		settle(5);
		tap(((ListView) content().findViewById(R.id.favorite_list)).getChildAt(0));
		settle(5);
		tap(((ListView) content().findViewById(R.id.favorite_list)).getChildAt(2));
		UserHands.tapItem(content().findViewById(R.id.favorites_menu), 1, 2);
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		settle(5);
		assertEquals(subscriptions().size(), rows);
	}
}

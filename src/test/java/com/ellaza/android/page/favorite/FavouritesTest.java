package com.ellaza.android.page.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.app.Dialog;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.groupnavi.poi.PoiMarkerManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.recycleview.PoiItemView;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.usersync.UserPreferences;
import com.ellaza.android.viewer.favorite.FavoriteItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Favourites, home and company, their sync with the account, run from the program's start by taps. */
public class FavouritesTest extends UserHands {

	/** The user long-presses a place on the map and taps the bubble's 收藏; returns the place's name. */
	private static String favouriteFromTheMap(float fx, float fy) throws InterruptedException {
		longPress(MapManager.getInstance().getViewListener(), fx, fy);
		settle(10);
		String name = AnnotationPanelController.InstanceHolder.instance.getCurrentPoi().getName();
		tapItem(MainActivity.getInstance().findViewById(R.id.annotation_panel_bottom), 1, 2);
		pressBack();
		return name;
	}

	/** From the map: 我的, then the user centre's 收藏. */
	private static FavoritePage openFavourites() throws InterruptedException {
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tapItem(content().findViewById(R.id.llyt_user_func), 1, 4);
		return (FavoritePage) waitForPage(FavoritePage.class);
	}

	/** The titles the favourites list shows, row by row (dividers give null). */
	private static List<String> rows() {
		ListView list = content().findViewById(R.id.favorite_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			titles.add(item instanceof FavoriteItemView.ViewData ? ((FavoriteItemView.ViewData) item).getTitleDescription() : null);
		}
		return titles;
	}

	/** The place that the home (0) or company (2) row of the favourites list shows. */
	private static String placeOnRow(int row) {
		ListView list = content().findViewById(R.id.favorite_list);
		return ((FavoriteItemView.ViewData) list.getAdapter().getItem(row)).getAddressDescription();
	}

	/**
	 * One favourite from a bubble's 收藏, one from a place's detail page (its card's 详情, then
	 * 收藏); both are listed, and a favourite's detail page opens from the map it shows on.
	 */
	@Test
	public void favouritesFromTheBubbleAndTheDetailPageAreListed() throws Exception {
		start();
		zoomIn(14);
		String first = favouriteFromTheMap(0.5f, 0.4f);

		longPress(MapManager.getInstance().getViewListener(), 0.25f, 0.3f);
		settle(10);
		String second = AnnotationPanelController.InstanceHolder.instance.getCurrentPoi().getName();
		// the card raised by a tap, its action row's middle (详情)
		tap(R.id.annotation_panel_top);
		View card = MainActivity.getInstance().findViewById(R.id.pcbv_title);
		tap(card, card.getWidth() / 2f, card.getHeight() - 15);
		assertTrue(waitForPage(SearchDetailPage.class) instanceof SearchDetailPage);
		tapItem(content().findViewById(R.id.lay_search_bottom_func), 1, 3);
		pressBack();
		waitForPage(IndexPage.class);
		closeBubble();

		openFavourites();
		List<String> rows = rows();
		assertTrue(rows.toString(), rows.contains(first) && rows.contains(second));

		// a favourite's row shows it on the map, whose card opens its detail page
		ListView list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(rows.indexOf(first)));
		settle(10);
		// the user draws the card up
		drag(MainActivity.getInstance().findViewById(R.id.annotation_panel_top), 0.5f, 0.5f, 0.5f, -3f);
		card = MainActivity.getInstance().findViewById(R.id.pcbv_title);
		tap(card, card.getWidth() / 2f, card.getHeight() - 15);
		assertTrue(waitForPage(SearchDetailPage.class) instanceof SearchDetailPage);
		assertTrue(withText(first) != null);
	}

	/**
	 * Home from 我的位置 after a fix (named by reverse geocoding), company from a favourite picked on
	 * the favourites page that the company search opens (收藏选点).
	 */
	@Test
	public void homeAndCompanyAreSet() throws Exception {
		start();
		zoomIn(14);
		favouriteFromTheMap(0.5f, 0.4f);
		favouriteFromTheMap(0.7f, 0.6f);
		fix(116.4107, 39.9137);
		String here = MyLocationManager.getInstance().getMyPoi().getName();
		FavoritePage favourites = openFavourites();

		ListView list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(0));
		assertTrue(waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		tapItem(content().findViewById(R.id.view_select_poi), 0, 3);
		assertSame(favourites, waitForPage(FavoritePage.class));
		settle(5);
		assertEquals(here, FavoritesController.InstanceHolder.INSTANCE.getHomePoi().getName());
		assertEquals(here, placeOnRow(0));

		list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(2));
		assertTrue(waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		tapItem(content().findViewById(R.id.view_select_poi), 1, 3);
		assertTrue(waitForPage(FavoriteResultPage.class) instanceof FavoriteResultPage);
		// the list of favourites to pick from: the second one's row
		String picked = rows().get(2);
		list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(2));
		assertSame(favourites, waitForPage(FavoritePage.class));
		settle(5);
		assertEquals(picked, FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi().getName());
		assertEquals(picked, placeOnRow(2));
	}

	/** From the map: 我的, the user centre's header, and the sign-in of this phone's account. */
	private static void signIn(String phone) throws InterruptedException {
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tapHeader();
		waitForPage(UserLoginPage.class);
		signInHere(phone);
		waitForPage(UserCenterPage.class);
	}

	/** From the map: 我的, the account page, 退出登录. */
	private void signOut() throws InterruptedException {
		tap(R.id.tv_my);
		waitForPage(UserCenterPage.class);
		tapHeader();
		waitForPage(UserInfoPage.class);
		signOutHere();
		backToMap();
	}

	/** The question of a sign-in with records on the phone (本地已有使用记录…): the user's answer, and the sync it starts. */
	private static void answer(String answer) throws InterruptedException {
		waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer) != null);
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer));
		waitUntil(() -> !SyncManager.getInstance().isRunning());
	}

	/**
	 * A place saved on the phone, home and company reach the account when the user signs in (the
	 * sync's question answered 是), and signing out empties the phone. They come back when the user
	 * signs in again with a place of his own on the phone, whichever his answer: 否 (the phone's
	 * records kept apart, FavoriteHelper.backupAll), then, after signing out, 是 (FavoriteHelper.reset);
	 * home in its row, and the account holds home and company once.
	 */
	@Test
	public void placesComeBackAfterSigningInAgain() throws Exception {
		start();
		zoomIn(14);
		String place = favouriteFromTheMap(0.3f, 0.7f);
		openFavourites();
		setFromASearch(0, "西单地铁站");
		setFromASearch(2, "北京西站");
		backToMap();
		signIn("13800000071");
		answer("是");
		backToMap();
		signOut();
		openFavourites();
		assertFalse(rows().contains(place));
		backToMap();

		String[] answers = {"否", "是"};
		String[] own = new String[1];
		String accounts = null;
		for (int i = 0; i < answers.length; i++) {
			if (i > 0) {
				signOut();
				// after 否 signing out gives the phone its own records back (the snapshot), and
				// what was saved while signed in stays with the account
				openFavourites();
				waitUntil(() -> rows().contains(own[0]));
				assertFalse(rows().toString(), rows().contains(accounts));
				backToMap();
			}
			own[0] = favouriteFromTheMap(0.6f + 0.1f * i, 0.3f);
			signIn("13800000071");
			answer(answers[i]);
			backToMap();
			openFavourites();
			waitUntil(() -> rows().contains(place) && !placeOnRow(0).isEmpty() && !placeOnRow(2).isEmpty());
			assertTrue(rows().toString(), rows().contains(place));
			assertEquals("西单地铁站", placeOnRow(0));
			assertEquals("北京西站", placeOnRow(2));
			backToMap();
			if (i == 0) {
				accounts = favouriteFromTheMap(0.5f, 0.8f);
				waitUntil(() -> !SyncManager.getInstance().isRunning());
			}
		}
		// the count of the account's home and company records, as the last sync fetched them
		assertEquals(2, UserPreferences.OFTEN_COUNT.get());
		UserController.getInstance().logout();
	}

	/**
	 * The company found by a search: the search page asked from the company row hands the result
	 * back; the row then shows it on the map, its selected mark in the company's own icon.
	 */
	@Test
	public void companyFromASearch() throws Exception {
		start();
		FavoritePage favourites = openFavourites();
		assertSame(favourites, setFromASearch(2, "北京站"));
		assertEquals("北京站", placeOnRow(2));
		ListView list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(2));
		assertTrue(waitForPage(MapPoiPage.class) instanceof MapPoiPage);
		Poi company = FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi();
		assertEquals(4010, PoiMarkerManager.getCompactMode().getOverlay(company.generateKey()).getSelectIconId());
	}

	/** On the favourites page: the home (0) or company (2) row's search for the place, its result picked. */
	private static BasePage setFromASearch(int row, String place) throws InterruptedException {
		ListView list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(row));
		assertTrue(waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		EditText field = content().findViewById(R.id.et_title_search);
		type(field, place);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitForPage(SearchResultPage.class) instanceof SearchResultPage);
		List<?> found = ((SearchPageData) current().getPageData()).getCurrentResponse().getPois();
		int at = 0;
		while (!place.equals(((Poi) found.get(at)).getName())) {
			at++;
		}
		tap(shown(content(), PoiItemView.class).get(at));
		BasePage page = waitForPage(FavoritePage.class);
		settle(5);
		return page;
	}

	/** On the edit page (编辑) a favourite's row button opens the rename dialog; its 保存 keeps the name typed. */
	private static void rename(String original, String name) throws InterruptedException {
		ListView list = content().findViewById(R.id.favorite_list);
		tap(list.getChildAt(rows().indexOf(original) - list.getFirstVisiblePosition()).findViewById(R.id.favorite_image_more));
		Dialog dialog = ShadowDialog.getLatestDialog();
		type((EditText) dialog.findViewById(R.id.favorite_dialog_edit), name);
		tap(dialog.findViewById(R.id.favorite_dialog_edit_save));
		settle(5);
	}

	/** A favourite renamed through the edit dialog shows its new name; a blank name gives back its own. */
	@Test
	public void aFavouriteIsRenamed() throws Exception {
		start();
		zoomIn(14);
		String place = favouriteFromTheMap(0.3f, 0.6f);
		openFavourites();
		tap(R.id.tv_favorite_title_edit);
		assertTrue(waitForPage(FavoriteEditPage.class) instanceof FavoriteEditPage);
		rename(place, "常去的地方");
		assertTrue(rows().toString(), rows().contains("常去的地方") && !rows().contains(place));
		rename("常去的地方", "  ");
		assertTrue(rows().toString(), rows().contains(place));
	}
}

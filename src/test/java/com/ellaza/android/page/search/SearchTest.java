package com.ellaza.android.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.UserHands;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.viewer.search.recycleview.PoiItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Search: suggestions, results, detail, another city, nearby, run from the start by taps. */
public class SearchTest extends UserHands {

	/** The places of the result list on the page that shows now. */
	private static List<Poi> results() {
		List<Poi> pois = new ArrayList<Poi>();
		for (Object poi : ((SearchPageData) current().getPageData()).getCurrentResponse().getPois()) {
			pois.add((Poi) poi);
		}
		return pois;
	}

	/** The main page's search box opens the search page, whose field the user types into. */
	private static EditText searchField() throws InterruptedException {
		tap(R.id.et_title_search);
		assertTrue(waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		return content().findViewById(R.id.et_title_search);
	}

	/**
	 * Typing shows suggestions for the text; the keyboard's search key lists the places found for
	 * it; a result opens on the map, where the bubble's star keeps it as a favourite and its card
	 * opens the place's detail page.
	 */
	@Test
	public void keywordSearchShowsSuggestionsResultsAndDetail() throws Exception {
		start();
		EditText field = searchField();
		type(field, "加油");
		settle(5);
		ListView suggestions = content().findViewById(R.id.v_sugget);
		assertTrue(suggestions.isShown() && suggestions.getChildCount() > 0);
		for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
			Object item = suggestions.getAdapter().getItem(i);
			String name = item instanceof Suggest ? ((Suggest) item).getName() : ((Poi) item).getName();
			assertTrue(name, name.contains("加油"));
		}

		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitForPage(SearchResultPage.class) instanceof SearchResultPage);
		List<Poi> places = results();
		assertFalse(places.isEmpty());
		for (Poi place : places) {
			assertTrue(place.getName(), place.getName().contains("加油"));
		}
		List<PoiItemView> rows = shown(content(), PoiItemView.class);
		assertEquals(places.size(), rows.size());
		// the title carries the keyword
		assertEquals("加油", ((EditText) content().findViewById(R.id.et_title_search)).getHint().toString());
		// the note for a failed search stays hidden over the results
		assertFalse(content().findViewById(R.id.none_view).isShown());

		// A result opens on the map in its bubble, whose star keeps it as a favourite.
		tap(rows.get(0));
		settle(10);
		assertEquals(places.get(0).getName(), AnnotationPanelController.InstanceHolder.instance.getCurrentPoi().getName());
		tap(R.id.iv_favorite_anchor);
		assertTrue(FavoriteProviderUtil.isFavorite(GlobalUtil.getContext(), places.get(0)));

		// The raised bubble's card: its action row's middle (详情) opens the place's detail page,
		// and the back key returns to the results.
		View card = MainActivity.getInstance().findViewById(R.id.pcbv_title);
		tap(card, card.getWidth() / 2f, card.getHeight() - 15);
		assertTrue(waitForPage(SearchDetailPage.class) instanceof SearchDetailPage);
		assertTrue(withText(places.get(0).getName()) != null);
		pressBack();
		assertTrue(waitForPage(SearchResultPage.class) instanceof SearchResultPage);
	}

	/**
	 * The city in the search box opens the city list; another city becomes the search city. A
	 * municipality's name typed on the city page finds it, and the found row picks it.
	 */
	@Test
	public void anotherCityIsPicked() throws Exception {
		start();
		searchField();
		TextView city = content().findViewById(R.id.tv_city);
		assertEquals("北京", city.getText().toString());
		tap(city);
		assertTrue(waitForPage(SelectCityPage.class) instanceof SelectCityPage);
		ExpandableListView cities = content().findViewById(R.id.lv_city_list);
		View shanghai = withText(cities, "上海市");
		tap(shanghai == null ? cities.getChildAt(4) : shanghai);
		assertTrue(waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		assertEquals("上海", ((TextView) content().findViewById(R.id.tv_city)).getText().toString());

		tap(content().findViewById(R.id.tv_city));
		assertTrue(waitForPage(SelectCityPage.class) instanceof SelectCityPage);
		type(content().findViewById(R.id.et_title_search), "北京");
		ListView found = content().findViewById(R.id.lv_find_city);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("北京市", ((PoiCity) found.getAdapter().getItem(0)).getName());
		tap(found.getChildAt(0));
		assertTrue(waitForPage(SearchCenterPage.class) instanceof SearchCenterPage);
		assertEquals("北京", ((TextView) content().findViewById(R.id.tv_city)).getText().toString());
	}

	/** The nearby page (附近) searches a typed kind of place around the map's centre, nearest first. */
	@Test
	public void nearbySearchListsPlacesNearestFirst() throws Exception {
		start();
		Point here = MapController.InstanceHolder.INSTANCE.getMapCenter();
		tap(R.id.tv_around);
		assertTrue(waitForPage(SearchNearbyPage.class) instanceof SearchNearbyPage);
		EditText field = content().findViewById(R.id.et_title_search);
		type(field, "加油站");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitForPage(SearchResultPage.class) instanceof SearchResultPage);
		List<Poi> places = results();
		assertFalse(places.isEmpty());
		for (int i = 0; i < places.size(); i++) {
			assertTrue(places.get(i).getName().contains("加油站"));
			assertTrue(i == 0 || GISUtils.calculateDistance(here, places.get(i - 1).getPoint())
					<= GISUtils.calculateDistance(here, places.get(i).getPoint()));
		}
	}

	/** A search that finds nothing opens the result page with its note saying so, not an empty page. */
	@Test
	public void aSearchWithNothingFoundSaysSo() throws Exception {
		start();
		EditText field = searchField();
		type(field, "无此地名");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitForPage(SearchResultPage.class, SearchNoPoiPage.class) instanceof SearchResultPage);
		settle(5);
		assertTrue(content().findViewById(R.id.none_view).isShown());
		assertTrue(((TextView) content().findViewById(R.id.tv_hint)).getText().length() > 0);
	}
}

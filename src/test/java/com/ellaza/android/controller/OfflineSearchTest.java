package com.ellaza.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Suggestions and the offline search as the search controller runs them (the online search is
 * refused for want of a key): on the typed text, around the given point.
 */
public class OfflineSearchTest extends ProgramTest {

	/** Near 西单, Beijing. */
	private static final Point XIDAN = new Point(11637200, 3990700);

	private static List<String> search(String keyword, boolean nearby) throws InterruptedException {
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords(keyword);
		bean.setCity("北京市");
		bean.setSearchPoint(XIDAN);
		bean.setLocation(XIDAN);
		bean.setUserNearby(nearby);
		final QueryResponse[] answer = new QueryResponse[1];
		SearchController.InstanceHolder.INSTANCE.buildSearchRequest(bean, new QueryListener() {
			@Override
			public void onResult(QueryResponse response) {
				answer[0] = response;
			}
		});
		for (int i = 0; i < 300 && answer[0] == null; i++) {
			idle();
		}
		List<String> names = new ArrayList<String>();
		for (Poi poi : ((NormalQueryResponse) answer[0]).getPois()) {
			names.add(poi.getName());
		}
		return names;
	}

	@Test
	public void suggestionsAndKeywordAndCategorySearch() throws Exception {
		start();
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords("天安");
		bean.setLocation(XIDAN);
		final List<String> suggests = new ArrayList<String>();
		SearchController.InstanceHolder.INSTANCE.getSuggests(bean,
				new Listener.GenericListener<SearchController.SuggestEvent>() {
					@Override
					public void onEvent(SearchController.SuggestEvent event) {
						for (Suggest suggest : event.getSuggests()) {
							suggests.add(suggest.getName());
						}
					}
				});
		for (int i = 0; i < 10 && suggests.isEmpty(); i++) {
			idle();
		}
		assertEquals("[天安门, 天安门东公交站]", suggests.toString());
		// a keyword: the places named so in the city at the point, the nearest first
		List<String> names = search("加油站", false);
		assertEquals(4, names.size());
		assertEquals("西单加油站", names.get(0));
		// a category around the point: its places within range, the nearest first
		names = search("美食", true);
		assertEquals("[前门烤鸭店, 王府井小吃街, 三里屯咖啡馆]", names.toString());
		assertTrue(search("无此地点", false).isEmpty());
	}
}

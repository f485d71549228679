package com.ellaza.android.query.bean;

import static org.junit.Assert.assertEquals;

import com.ellaza.android.query.callback.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultBeansTest {

	@Test
	public void aSuggestionWithALocationLeadsToThatPlace() {
		Suggest suggest = new Suggest();
		suggest.setName("西单");
		// Written the way the search writes points.
		suggest.setLocation(CoordinateConverter.toPointString(11637400, 3990700));
		Poi poi = suggest.transfer2Poi();
		assertEquals("西单", poi.getName());
		assertEquals(11637400, poi.getLon());
		assertEquals(3990700, poi.getLat());
	}

	@Test
	public void theLastPageHoldsTheRemainder() {
		PageNumInfo page = new PageNumInfo();
		page.setTotleCount(21);
		page.setPageSize(10);
		assertEquals(3, page.getPageCount());
		page.setTotleCount(20);
		assertEquals(2, page.getPageCount());
		page.setPageSize(0);
		assertEquals(0, page.getPageCount());
	}
}

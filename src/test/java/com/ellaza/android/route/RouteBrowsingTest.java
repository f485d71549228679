package com.ellaza.android.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;

import org.junit.Test;

/** Route browsing: the turn list of a planned route and its segments, one by one, on the map. */
public class RouteBrowsingTest extends RouteProgramTest {

	@Test
	public void turnListOpensTheSegmentsOfTheRoute() throws Exception {
		start();
		RouteInfo2 route = planByTaps("北京站", "故宫博物院");
		assertEquals(2, route.getDetailItems().size());

		// the route panel is raised by a swipe: one row a leg, then the footer
		swipe(shown(R.id.id_route_bottom_item_first), -300);
		RecyclerView turns = (RecyclerView) shown(R.id.id_route_detail);
		assertEquals(3, turns.getChildCount());
		// a leg's row opens its turns; a turn opens segment browsing at that segment
		tap(turns.getChildAt(1));
		tap(turns.getChildAt(2));
		assertTrue(String.valueOf(current()), waitForPage(RouteSegmentBrowsePage.class) instanceof RouteSegmentBrowsePage);
		ViewPager segments = (ViewPager) shown(R.id.panel_section_viewpager);
		assertEquals(1, segments.getCurrentItem());
		tap(shown(R.id.id_route_segment_left));
		assertEquals(0, segments.getCurrentItem());
		settle(10);
		assertTrue(current() instanceof RouteSegmentBrowsePage);
	}
}

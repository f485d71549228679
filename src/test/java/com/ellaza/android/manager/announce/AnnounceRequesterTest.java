package com.ellaza.android.manager.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ellaza.android.bean.announce.FrontRoadConditionBean;
import com.ellaza.navi.NaviSpeaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Road announcements: polled from the traffic service, spoken through the engine's speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.ellaza.navi"},
		shadows = AnnounceRequesterTest.Speaker.class)
public class AnnounceRequesterTest {

	/** The engine's speaker: records what is queued. */
	@Implements(NaviSpeaker.class)
	public static class Speaker {
		static final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected static void nativeEnqueue(String tts) {
			spoken.add(tts);
		}
	}

	@Test
	public void conditionsNearRecentPositionsAreSpoken() throws Exception {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
			@Override
			public Response serve(IHTTPSession session) {
				requests.add(session.getUri() + "?" + session.getQueryParameterString());
				return newFixedLengthResponse(Response.Status.OK, "application/json",
						"{\"status\":200,\"conditions\":[{\"distance\":800,\"tmcInfo\":\"前方800米拥堵\",\"links\":[\"L1\"]}]}");
			}
		};
		server.start();
		System.setProperty("traffic.host", "http://127.0.0.1:" + server.getListeningPort());
		AnnounceRequester requester = AnnounceRequester.InstanceHolder.instance;
		try {
			requester.addLocation("116.3975,39.9087");
			requester.addLocation("116.3985,39.9097");
			requester.startNoRouteConditions();
			String request = requests.poll(10, TimeUnit.SECONDS);
			assertEquals("/announce/v1/conditions/location?points=116.3975%2C39.9087%3B116.3985%2C39.9097&exact=true",
					request);
			for (int i = 0; i < 100 && Speaker.spoken.isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertEquals(Arrays.asList("前方800米拥堵"), Speaker.spoken);
		} finally {
			requester.stopNoRouteConditions();
			server.stop();
			Speaker.spoken.clear();
		}
	}

	private static FrontRoadConditionBean.Content condition(String link, int distance) {
		FrontRoadConditionBean.Content c = new FrontRoadConditionBean.Content();
		c.setLinks(new String[] {link});
		c.setDistance(distance);
		c.setTmcInfo(link + "@" + distance);
		return c;
	}

	@Test
	public void aKnownRoadIsSpokenAgainOnlyWhenItsDistanceChangedByMoreThan500m() {
		LinkedList<List<FrontRoadConditionBean.Content>> cache = new LinkedList<List<FrontRoadConditionBean.Content>>();
		cache.add(new ArrayList<FrontRoadConditionBean.Content>(Arrays.asList(condition("L1", 1200), condition("L2", 800))));
		new RoadAnnounceHelper().announceConditionsNotInCache(
				Arrays.asList(condition("L1", 600), condition("L2", 600), condition("L3", 100)), cache);
		assertEquals(Arrays.asList("L1@600", "L3@100"), Speaker.spoken);
		// Each matched road leaves the cache.
		assertTrue(cache.get(0).isEmpty());
		Speaker.spoken.clear();
	}
}

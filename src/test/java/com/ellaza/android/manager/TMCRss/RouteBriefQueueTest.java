package com.ellaza.android.manager.TMCRss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.android.ProgramTest;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The traffic subscription's brief routes, as its queue asks the engine for them one by one. */
public class RouteBriefQueueTest extends ProgramTest {

	private static RouteBriefRequest request(Point start, Point end, final List<RouteBriefEventInfo> answers) {
		RouteBriefRequest request = new RouteBriefRequest();
		request.setStartPoint(start);
		request.setEndPoint(end);
		request.setEtaRequired(true);
		request.setTiBarRequired(true);
		request.setTiBarLength(RouteBriefQueue.DEFAULT_TI_BAR_LENGTH);
		request.setListener(new Listener.GenericListener<RouteBriefEventInfo>() {
			@Override
			public void onEvent(RouteBriefEventInfo info) {
				answers.add(info);
			}
		});
		return request;
	}

	@Test
	public void eachRouteGetsItsLengthAndTime() throws Exception {
		start();
		List<RouteBriefEventInfo> answers = new ArrayList<RouteBriefEventInfo>();
		RouteBriefQueue.getInstance().enqueueRequest(request(new Point(11634936, 3993897), new Point(11642854, 3993663), answers));
		RouteBriefQueue.getInstance().enqueueRequest(request(new Point(11639750, 3990870), new Point(11639750, 4000870), answers));
		for (int i = 0; i < 20 && answers.size() < 2; i++) {
			idle();
		}
		assertEquals(2, answers.size());
		int first = answers.get(0).getRouteBrief().routeLength;
		assertTrue(String.valueOf(first), first > 6500 && first < 7000);
		assertTrue(answers.get(1).getRouteBrief().routeEta > 0);
		assertEquals(11119, answers.get(1).getRouteBrief().routeLength, 10);
	}
}

package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.GISUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordinateConversionTest {

	/** Tian'anmen, in 1e-5 degrees. */
	private static final Point BEIJING = new Point(11639750, 3990850);

	@Test
	public void ndsPointConvertsFromAndBackToDegrees() {
		NdsPoint nds = new NdsPoint(BEIJING);
		assertEquals(1388676266, nds.x);
		assertEquals(476126951, nds.y);
		assertEquals(BEIJING, nds.toPoint());
		assertEquals(116.3975, nds.toPointD().x, 1e-7);

		NdsPoint fromDegrees = new NdsPoint();
		fromDegrees.set(116.3975, 39.9085);
		assertEquals(nds, fromDegrees);
	}

	@Test
	public void pointsInChinaAreShiftedToTheMapGridAndOthersKept() {
		assertEquals(new Point(11640374, 3990990), GISUtils.getPoint02(BEIJING));
		Point paris = new Point(235000, 4885000);
		assertEquals(paris, GISUtils.getPoint02(paris));
	}

	@Test
	public void distanceBearingAndTheirTexts() {
		Point south = new Point(11600000, 3900000);
		assertEquals(111195, GISUtils.calculateDistance(south, new Point(11600000, 4000000)));
		assertEquals(90f, GISUtils.calAngle(south, new Point(11610000, 3900000)), 0.1f);
		assertEquals("999米", GISUtils.formatDistance(999, GISUtils.DistanceUnit.CN));
		assertEquals("1.5公里", GISUtils.formatDistance(1500, GISUtils.DistanceUnit.CN));
		assertEquals("12km", GISUtils.formatDistance(12345, GISUtils.DistanceUnit.EN));
		assertEquals("附近", GISUtils.formatDistance(200, 500, GISUtils.DistanceUnit.CN));
	}
}

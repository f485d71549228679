/*
 * Draws one straight line between two NdsPoints and manages it as a singleton map mark.
 * RouteMarkManager feeds it: updateFromRoute takes the first point from the plan's first
 * destination position and the second from the last destination's display position.
 * setDestinationNds can later move the first point in place. showEndPointLine rebuilds the mark
 * every time, because the line reads both points only when it is constructed.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.RoutePlan;

public class DestinationMarkManager {
	private EndPointLineMark overlay;
	private PoiOverlayManager overlayController = PoiOverlayManager.getInstance();
	/**
	 * First line endpoint, set from the route or, while navigating, from the event position.
	 */
	private NdsPoint destinationNds = new NdsPoint();
	/**
	 * Second line endpoint, taken from the last destination's display position.
	 */
	private NdsPoint displayNds = new NdsPoint();

	private static final class InstanceHolder {
		private static final DestinationMarkManager INSTANCE = new DestinationMarkManager();
	}

	public static DestinationMarkManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private DestinationMarkManager() {
	}

	private void setDisplayPoint(Point displayPoint) {
		this.displayNds = new NdsPoint(displayPoint);
	}

	protected void removeOverlay() {
		if (overlay != null) {
			overlayController.removeMarkFromMap(overlay);
			overlay = null;
		}

	}

	/**
	 * Null positions and unchanged coordinates leave the stored points untouched. The plan must
	 * have at least one destination.
	 */
	protected void updateFromRoute(RouteInfo2 route) {
		RoutePlan plan = route.getRoutePlan();
		Point point = plan.getDestination(0).pos;
		if (point != null && (point.x != destinationNds.x || point.y != destinationNds.y )) {
			setDestinationPoint(point);
		}
		point = plan.getDestination(plan.getDestinationNum() - 1).displayPos;
		if (point != null && (point.x != displayNds.x || point.y != displayNds.y )) {
			setDisplayPoint(point);
		}
	}

	protected void setDestinationPoint(Point destinationPoint) {
		this.destinationNds = new NdsPoint(destinationPoint);
	}

	protected void setDestinationNds(NdsPoint ndsPoint) {
		this.destinationNds.set(ndsPoint.x, ndsPoint.y);
	}

	/**
	 * removeOverlay always leaves overlay null, so each call creates a fresh mark from the current
	 * points.
	 */
	protected void showEndPointLine() {
		removeOverlay();
		if (overlay == null) {
			overlay = new EndPointLineMark("终点方向线");
			overlayController.addMark(overlay);
		}
	}

	private class EndPointLineMark extends CommonMark<String> {

		public EndPointLineMark(String origin) {
			super(origin);
		}

		@Override
		public void createOverlay() {
			// This runs inside the CommonMark constructor, so it captures the two manager points
			// as they stand at that moment.
			PolylineOverlay overlay = new PolylineOverlay(new NdsPoint[]{destinationNds, displayNds}, false);
			overlay.setColor(Color.parseColor("#FFFF0000"));
			overlay.setStrokeStyle(5);
			// Width follows the global CommonMark.scale; with scale 2 the line is 4.
			overlay.setWidth(CommonMark.scale * 2);
			overlay.setLayer(3);
			bindPolylineOverlay(overlay);
		}

		@Override
		public int getZLevel() {
			return 27600;
		}
	}

}

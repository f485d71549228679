/*
 * Shows area-rule shapes on the map as lines or polygons through the shared PoiOverlayManager.
 * updateShapes first removes every mark this manager added earlier, then wraps each shape in a
 * RuleShapeMark, records it and hands it to the overlay controller. The overlays list is the only
 * state, and it is what lets clearOverlays take exactly these marks off the map again.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.bean.restriction.AreaRuleItem.RuleShape;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;

import java.util.ArrayList;

public class AreaRuleOverlayManager {

	private PoiOverlayManager				overlayController	= PoiOverlayManager.getInstance();
	/**
	 * Marks added by updateShapes; clearOverlays walks this list to remove them from the map
	 * before emptying it.
	 */
	private ArrayList<CommonMark> overlays = new ArrayList<CommonMark>();

	/**
	 * The holder class is loaded on the first getInstance call, so the JVM's class initialization
	 * builds the single instance lazily and only once.
	 */
	private static final class InstanceHolder {
		private static final AreaRuleOverlayManager INSTANCE = new AreaRuleOverlayManager();
	}

	public static AreaRuleOverlayManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private AreaRuleOverlayManager() {
	}

	public void clearOverlays() {
		for (CommonMark overlay : overlays) {
			overlayController.removeMarkFromMap(overlay);
		}
		overlays.clear();
	}

	/**
	 * The whole set is replaced on each call, and an empty array just clears the map. A null array
	 * throws NullPointerException after the old marks are gone. A shape of any type other than 1
	 * or 2 makes the RuleShapeMark constructor throw, leaving the marks built earlier in this call
	 * on the map and in the list.
	 */
	public void updateShapes(RuleShape[] shapes) {
		clearOverlays();
		for (RuleShape shape : shapes) {
			RuleShapeMark overlay = new RuleShapeMark(shape);
			overlays.add(overlay);
			overlayController.addMark(overlay);
		}

	}

	private class RuleShapeMark extends CommonMark<RuleShape> {

		public RuleShapeMark(RuleShape ruleShape) {
			super(ruleShape);
		}

		@Override
		public void createOverlay() {
			// For any other type no overlay is bound, so the CommonMark constructor throws its
			// RuntimeException.
			final RuleShape ruleShape = getOrigin();
			// 1：线，2：多边形
			if (ruleShape.getType() == 1) {
				PolylineOverlay overlay = new PolylineOverlay(ruleShape.getPoints(), false);
				overlay.setColor(0xCCFF4D4D);
				overlay.setWidth(LayoutUtils.dp2px(8f));
				overlay.setLayer(3);
				bindPolylineOverlay(overlay);
			} else if(ruleShape.getType() == 2) {
				PolygonOverlay overlay = new PolygonOverlay(ruleShape.getPoints());
				overlay.setStyle(3);
				overlay.setBorderStyle(5);
				overlay.setBorderWidth(LayoutUtils.dp2px(3f));
				overlay.setBorderColor(0xFFFF4D4D);
				overlay.setColor(0x4CFF4D4D);
				overlay.setLayer(3);
				bindPolygonOverlay(overlay);
			}

		}

		/**
		 * The z-level is fixed and does not read the value stored by setZLevel.
		 */
		@Override
		public int getZLevel() {
			return 16385;
		}
	}

}

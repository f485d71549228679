/*
 * Singleton subscriber that turns the filtered camera list into display icons. On each refresh it
 * maps every camera type to a drawable, a speed limit or both, keeps the result in items, sets
 * itemsReady when at least one icon exists, and then notifies listeners. When eye icons are
 * switched off or walking navigation is active, the stored cameras are cleared first, so items
 * comes out empty and listeners are still notified.
 */
package com.ellaza.android.manager.electroniceye;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.PlaceController;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.List;

public class ElectronicEyeIconManager extends ElectronicEyeHelper {
	
	
	/**
	 * True only while items holds at least one icon; recomputed on each refresh.
	 */
	private boolean itemsReady = false;

	/**
	 * Rebuilt in place on each refresh, so a caller holding the list returned by getItems sees it
	 * change.
	 */
	private List<EyeIcon> items = new ArrayList<EyeIcon>();
	
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	/**
	 * The holder idiom defers creating the instance and its filter until the first call, and class
	 * initialization makes that creation happen once.
	 */
	public static ElectronicEyeIconManager getInstance() {
		return IconManagerHolder.INSTANCE;
	}

	private static final class IconManagerHolder {
		private static final CameraFilter filter = new CameraFilter();
		private static final ElectronicEyeIconManager INSTANCE = new ElectronicEyeIconManager();
		static {
			// Types 51 and 137 pass this filter but have no case in createIcon, so they produce no
			// icon.
			filter.setTypes(1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103, 147, 104, 105, 106, 107, 108, 109, 110,
					111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128,
					129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146,
					13, 14);
			// Keeps only cameras whose distance is below 600; a limit of zero would turn the
			// distance check off.
			filter.setDistanceLimit(600);
		}
	}

	/**
	 * Uses -1 to mark whichever of drawable or speed limit is absent. For example, type 1 gives
	 * drawableId -1 with the camera's speed limit, type 13 gives both, and type 2 gives a drawable
	 * with speedLimit -1.
	 */
	private EyeIcon createIcon(CameraData data) {
		int drawableId = -1;
		int speedLimit = -1;
		switch (data.type) {
		case 1:
			speedLimit = data.speedLimit;
			break;
		case 2:
			drawableId = R.drawable.ele_light;
			break;
		case 6:
			drawableId = R.drawable.ele_bicycle;
			break;
		case 8:
			drawableId = R.drawable.ele_bus;
			break;
		case 12:
			drawableId = R.drawable.ele_monitor;
			break;
		case 13:
			drawableId = R.drawable.ele_round_begin;
			speedLimit = data.speedLimit;
			break;
		case 14:
			drawableId = R.drawable.ele_round_end;
			speedLimit = data.speedLimit;
			break;
		case 52:
			drawableId = R.drawable.ele_toll;
			break;
		case 53:
			drawableId = R.drawable.ele_tunnel;
			break;
		case 101:
			drawableId = R.drawable.ele_sharpleftcurve;
			break;
		case 102:
			drawableId = R.drawable.ele_sharprightcurve;
			break;
		case 103:
			drawableId = R.drawable.ele_reversecurve;
			break;
		case 104:
			drawableId = R.drawable.ele_windingroad;
			break;
		case 105:
			drawableId = R.drawable.ele_steepascent;
			break;
		case 106:
			drawableId = R.drawable.ele_steepdecent;
			break;
		case 107:
			drawableId = R.drawable.ele_roadnarrowsfrombothsides;
			break;
		case 108:
			drawableId = R.drawable.ele_roadnarrowsfromtheright;
			break;
		case 109:
			drawableId = R.drawable.ele_roadnarrowsfromtheleft;
			break;
		case 110:
			drawableId = R.drawable.ele_narrowbridge;
			break;
		case 111:
			drawableId = R.drawable.ele_twowaytraffic;
			break;
		case 112:
			drawableId = R.drawable.ele_childrencrossing;
			break;
		case 113:
			drawableId = R.drawable.ele_cattlecrossing;
			break;
		case 114:
			drawableId = R.drawable.ele_fallingrocksontheleft;
			break;
		case 115:
			drawableId = R.drawable.ele_fallingrocksontheright;
			break;
		case 116:
			drawableId = R.drawable.ele_crosswinds;
			break;
		case 117:
			drawableId = R.drawable.ele_slipperyroad;
			break;
		case 118:
			drawableId = R.drawable.ele_hillsontheleft;
			break;
		case 119:
			drawableId = R.drawable.ele_hillsontheright;
			break;
		case 120:
			drawableId = R.drawable.ele_embankmentontheright;
			break;
		case 121:
			drawableId = R.drawable.ele_embankmentontheleft;
			break;
		case 122:
			drawableId = R.drawable.ele_village;
			break;
		case 123:
			drawableId = R.drawable.ele_humpbackbridge;
			break;
		case 124:
			drawableId = R.drawable.ele_unevenroadsurface;
			break;
		case 125:
			drawableId = R.drawable.ele_roadfloods;
			break;
		case 126:
			drawableId = R.drawable.ele_guardedrailroadcrossing;
			break;
		case 127:
			drawableId = R.drawable.ele_unguardedrailroadcrossing;
			break;
		case 128:
			drawableId = R.drawable.ele_highaccidentarea;
			break;
		case 129:
			drawableId = R.drawable.ele_passleftorrightofobstacle;
			break;
		case 130:
			drawableId = R.drawable.ele_passleftofobstacle;
			break;
		case 131:
			drawableId = R.drawable.ele_passrightofobstacle;
			break;
		case 132:
			drawableId = R.drawable.ele_dangerahead;
			break;
		case 133:
			drawableId = R.drawable.ele_noovertaking;
			break;
		case 134:
			drawableId = R.drawable.ele_overtakingallowed;
			break;
		case 135:
			drawableId = R.drawable.ele_audiblewarning;
			break;
		case 136:
			drawableId = R.drawable.ele_continuousdecent;
			break;
		case 138:
			drawableId = R.drawable.ele_confluencefromleft;
			break;
		case 139:
			drawableId = R.drawable.ele_confluencefromright;
			break;
		case 140:
			drawableId = R.drawable.ele_stoptogiveway;
			break;
		case 141:
			drawableId = R.drawable.ele_jointogiveway;
			break;
		case 142:
			drawableId = R.drawable.ele_decelerationtogiveway;
			break;
		case 143:
			drawableId = R.drawable.ele_tunneltolight;
			break;
		case 144:
			drawableId = R.drawable.ele_tideroad;
			break;
		case 145:
			drawableId = R.drawable.ele_convexroad;
			break;
		case 146:
			drawableId = R.drawable.ele_hollowroad;
			break;
		case 147:
			drawableId = R.drawable.ele_reversecurveright;
			break;
		default:
			break;
		}

		// Types that reach the default branch leave both values at -1 and are dropped here.
		if (drawableId == -1 && speedLimit == -1) {
			return null;
		}
		EyeIcon result = new EyeIcon();
		result.setDrawableId(drawableId);
		result.setSpeedLimit(speedLimit);
		result.setType(data.type);
		return result;

	}

	/**
	 * Holder for one icon; a drawableId or speedLimit of -1 means that part is absent, and type
	 * keeps the camera type it came from.
	 */
	public static class EyeIcon {

		private int drawableId;
		private int speedLimit;
		private int type;
			

		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @return the drawableId
		 */
		public int getDrawableId() {
			return drawableId;
		}

		/**
		 * @return the speed
		 */
		public int getSpeedLimit() {
			return speedLimit;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * @param drawableId
		 *            the drawableId to set
		 */
		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}
		/**
		 * @param speed
		 *            the speed to set
		 */
		public void setSpeedLimit(int speed) {
			this.speedLimit = speed;
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append("MJOElectronicEye");
			result.append("{");
			result.append("mDrawableId=");
			result.append(drawableId);
			result.append(", mSpeed=");
			result.append(speedLimit);
			result.append(", drawableId=");
			result.append(getDrawableId());
			result.append(", speed=");
			result.append(getSpeedLimit());
			result.append("}");
			return result.toString();
		}
	}

	@Override
	protected void refresh() {
		// Clearing the stored cameras here makes getCameras return null below, so items ends up
		// empty while the icons are hidden.
		if(!PlaceController.InstanceHolder.INSTANCE.isEyeIconShow() || NaviStatus.NAVI_WALK.isActive()) {
			itemsReady = false;
			clear();
		}
		ArrayList<CameraData> cameras = getCameras();
		// Cleared before rebuilding so that icons from the previous list never carry over.
		items.clear();
		if (cameras != null) {
			for (CameraData cd : cameras) {
				EyeIcon icon = createIcon(cd);
				if (icon != null) {
					items.add(icon);
				}
			}
		}
		if (items.isEmpty()) {
			itemsReady = false;
		} else {
			itemsReady = true;
		}
		// Listeners are notified on every refresh, including the hidden case where items is empty.
		listeners.conveyEvent();
	}

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the items
	 */
	public List<EyeIcon> getItems() {
		return items;
	}
	/**
	 * @return itemsReady
	 */
	public boolean isItemsReady() {
		return itemsReady;
	}

	/**
	 * Private so that IconManagerHolder.INSTANCE stays the only instance; the holder class is
	 * loaded on the first getInstance call.
	 */
	private ElectronicEyeIconManager() {
		super(IconManagerHolder.filter);
		
	}

}

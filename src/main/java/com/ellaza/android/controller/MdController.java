package com.ellaza.android.controller;

import android.graphics.Bitmap;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 车道线显示控制：接收 RoadLineManager 的车道信息，提供车道图标与显示宽度，变化时发出
 * event_road_line_change。
 */
public class MdController {

	private static final class InstanceHolder {
		private static final MdController instance = new MdController();
	}

	public static MdController getInstance() {
		return InstanceHolder.instance;
	}

	private final Bitmap[] emptyLanes = {};

	/**
	 * RoadLineManager reuses one LaneInfo, so the icons are read from it on each call.
	 */
	private RoadLineManager.LaneInfo laneInfo;

	/**
	 * Held in a field: RoadLineManager keeps its listeners weakly.
	 */
	private final Listener.GenericListener<RoadLineManager.LaneInfo> laneListener = new Listener.GenericListener<RoadLineManager.LaneInfo>() {
		@Override
		public void onEvent(RoadLineManager.LaneInfo info) {
			laneInfo = info;
			EventManager.getInstance().sendToCycle(R.id.event_road_line_change);
		}
	};

	private MdController() {
		RoadLineManager.getInstance().addListener(laneListener);
	}

	public boolean isShowLane() {
		return laneInfo != null && laneInfo.getEvent() == RoadLineManager.LaneVisibility.VISIBILITY;
	}

	public Bitmap[] getLaneBitmaps() {
		Bitmap[] icons = laneInfo == null ? null : laneInfo.getIcons();
		return icons == null ? emptyLanes : icons;
	}

	/**
	 * Lanes keep their base width while they fit the screen's short side; wider rows are scaled
	 * down to fit it.
	 */
	public double getLaneScale() {
		int count = getLaneBitmaps().length;
		int fullWidth = count * itemWidth() + Math.max(count - 1, 0) * lineWidth();
		int screenWidth = LayoutUtils.getScreenWH()[0];
		if (fullWidth <= 0 || fullWidth <= screenWidth) {
			return 1.0;
		}
		return (double) (screenWidth - Math.max(count - 1, 0) * lineWidth()) / (count * itemWidth());
	}

	/**
	 * Width of the lane row: the scaled items plus one divider between each two.
	 */
	public int getLaneWidth() {
		int count = getLaneBitmaps().length;
		return count * (int) (getLaneScale() * itemWidth()) + Math.max(count - 1, 0) * lineWidth();
	}

	private int itemWidth() {
		return LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_width);
	}

	private int lineWidth() {
		return LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_line_width);
	}
}

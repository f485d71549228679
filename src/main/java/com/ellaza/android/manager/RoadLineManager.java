/*
 * Runs a lane detector and turns its events into one shared LaneInfo carrying a visibility value
 * and the lane icon bitmaps. Icons are decoded from app assets by icon id and kept in an LRU cache
 * bounded by bitmap bytes, which trimIconCache can empty. Listeners are held weakly and are told
 * only when the detector's event code differs from the previous one, and they always receive the
 * same LaneInfo object.
 */
package com.ellaza.android.manager;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.navi.LaneDetector;

import java.io.IOException;
import java.io.InputStream;

public class RoadLineManager {
	
	/**
	 * One instance is reused for all events and its icons are replaced in place; setIcons is
	 * package-private, so only code in this package writes them.
	 */
	public static class LaneInfo extends BaseEventInfo<LaneVisibility> {
		private Bitmap[] icons;

		public Bitmap[] getIcons() {
			return icons;
		}

		void setIcons(Bitmap[] icons) {
			this.icons = icons;
		}
	}
	
	public static enum LaneVisibility {
		GONE,
		VISIBILITY;
	}

	private LaneDetector laneDetector;
	private WeakGenericListeners<LaneInfo> listeners =
		new WeakGenericListeners<RoadLineManager.LaneInfo>();
	
	/**
	 * Starts at -1 so that the first event with any other code is forwarded.
	 */
	private int lastEventType = -1;
	private final LaneInfo laneInfo = new LaneInfo();
	
	/**
	 * Shared zero-length result for an empty id array, avoiding a new allocation per event.
	 */
	private final Bitmap[] emptyIcons = {};
	
	private static final String laneIconPrefix = "navicore/ev/v3/lane/";
	
	// Icon cache limited to 2 MB of bitmap bytes
	private androidx.collection.LruCache<String, Bitmap> iconCache;
	{
		iconCache = new androidx.collection.LruCache<String, Bitmap>(2 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Charges each entry by its pixel bytes against the 2 MB budget; a 100x50
				// ARGB_8888 icon costs 400 × 50 = 20,000 bytes, so about 104 such icons fit before
				// the least recently used one is evicted.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}
	
	private Bitmap[] loadBitmaps(
			@androidx.annotation.NonNull LaneDetector.LaneIconId[] ids) {
		final int length = ids.length;
		// Positions in the returned array match ids; an entry is null when its icon could not be
		// loaded.
		if (length == 0) return emptyIcons;
		
		final Bitmap[] icons = new Bitmap[length];
		for (int i = 0; i < length; ++i) {
			icons[i] = loadIcon(ids[i]);
		}
		return icons;
	}
	
	private Bitmap loadIcon(LaneDetector.LaneIconId id) {
		// The asset path is built from the id's two numbers: for x = 4 and y = 1 it is
		// navicore/ev/v3/lane/4-1.png, and the path also serves as the cache key.
		String name = laneIconPrefix + id.x + "-" + id.y + ".png";
		Bitmap icon = iconCache.get(name);
		if (icon == null) {
			// A missing or unreadable asset throws IOException, which is swallowed so the method
			// returns null; the stream is closed in finally even when decoding throws.
			try {
				AssetManager manager = GlobalUtil.getResources().getAssets();
				InputStream is = manager.open(name);
				try {
					icon = BitmapFactory.decodeStream(is);
					// A failed decode is not cached, so the same id is tried again on every
					// request.
					if (icon != null) {
						iconCache.put(name, icon);
					}
				} finally {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return icon;
	}
	
	public static RoadLineManager getInstance() {
		return RoadLineHolder.instance;
	}

	private static final class RoadLineHolder {
		private static final RoadLineManager instance =
			new RoadLineManager();
	}

	private RoadLineManager() {
	}

	@androidx.annotation.DrawableRes
	private int getIconResId(LaneDetector.LaneIconId iconId) {
		final int x = iconId.x;
		final int y = iconId.y;
		// Picks the drawable by id.x, then narrows it by id.y; a y not listed for that x gives the
		// plain icon for x, and any x outside 1 to 18 and 100 gives the default. For x = 12, y = 3
		// gives icon_lane_leftupright_right and y = 0 gives icon_lane_leftupright.
		switch (x) {
		case 1:
			if (y == 1) {
				return R.drawable.icon_lane_bus;
			} else {
				return R.drawable.icon_lane_bus_bus;
			}
		case 2:
			if (y == 1) {
				return R.drawable.icon_lane_up_up;
			} else {
				return R.drawable.icon_lane_up;
			}
		case 3:
			if (y == 1) {
				return R.drawable.icon_lane_down_down;
			} else {
				return R.drawable.icon_lane_down;
			}
		case 4:
			if (y == 1) {
				return R.drawable.icon_lane_left_left;
			} else {
				return R.drawable.icon_lane_left;
			}
		case 5:
			if (y == 1) {
				return R.drawable.icon_lane_right_right;
			} else {
				return R.drawable.icon_lane_right;
			}
		case 6:
			if (y == 1) {
				return R.drawable.icon_lane_leftup_up;
			} else if (y == 2) {
				return R.drawable.icon_lane_leftup_left;
			} else {
				return R.drawable.icon_lane_leftup;
			}
		case 7:
			if (y == 1) {
				return R.drawable.icon_lane_rightup_up;
			} else if (y == 2) {
				return R.drawable.icon_lane_rightup_right;
			} else {
				return R.drawable.icon_lane_rightup;
			}
		case 8:
			if (y == 1) {
				return R.drawable.icon_lane_leftdown_left;
			} else if (y == 2) {
				return R.drawable.icon_lane_leftdown_down;
			} else {
				return R.drawable.icon_lane_leftdown;
			}
		case 9:
			if (y == 1) {
				return R.drawable.icon_lane_rightdown_right;
			} else if (y == 2) {
				return R.drawable.icon_lane_rightdown_down;
			} else {
				return R.drawable.icon_lane_rightdown;
			}
		case 10:
			if (y == 1) {
				return R.drawable.icon_lane_updown_up;
			} else if (y == 2) {
				return R.drawable.icon_lane_updown_down;
			} else {
				return R.drawable.icon_lane_updown;
			}
		case 11:
			if (y == 1) {
				return R.drawable.icon_lane_leftright_left;
			} else if (y == 2) {
				return R.drawable.icon_lane_leftright_right;
			} else {
				return R.drawable.icon_lane_leftright;
			}
		case 12:
			if (y == 1) {
				return R.drawable.icon_lane_leftupright_up;
			} else if (y == 2) {
				return R.drawable.icon_lane_leftupright_left;
			} else if (y == 3) {
				return R.drawable.icon_lane_leftupright_right;
			} else {
				return R.drawable.icon_lane_leftupright;
			}
		case 13:
			if (y == 1) {
				return R.drawable.icon_lane_downreversed_down;
			} else {
				return R.drawable.icon_lane_downreversed;
			}
		case 14:
			if (y == 1) {
				return R.drawable.icon_lane_rightdownreversed_right;
			} else if (y == 2) {
				return R.drawable.icon_lane_rightdownreversed_down;
			} else {
				return R.drawable.icon_lane_rightdownreversed;
			}
		case 15:
			if (y == 1) {
				return R.drawable.icon_lane_leftdownreversed_left;
			} else if (y == 2) {
				return R.drawable.icon_lane_leftdownreversed_down;
			} else {
				return R.drawable.icon_lane_leftdownreversed;
			}
		case 16:
			if (y == 1) {
				return R.drawable.icon_lane_updownreversed_up;
			} else if (y == 2) {
				return R.drawable.icon_lane_updownreversed_down;
			} else {
				return R.drawable.icon_lane_updownreversed;
			}
		case 17:
			if (y == 1) {
				return R.drawable.icon_lane_tide;
			} else {
				return R.drawable.icon_lane_tide_none;
			}
		case 18:
			if (y == 1) {
				return R.drawable.icon_lane_changeable;
			} else {
				return R.drawable.icon_lane_changeable_none;
			}
		case 100:
			if (y == 1) {
				return R.drawable.icon_lane_etc;
			} else {
				return R.drawable.icon_lane_etc_etc;
			}
		default:
			return R.drawable.icon_lane_default;
		}
	}

	
	public void addListener(Listener.GenericListener<LaneInfo> listener) {
		listeners.add(listener);
	}
	
	public void trimIconCache() {
		// Drops every entry, not just old ones; later loads decode from assets again.
		if (iconCache.size() > 0) {
			iconCache.evictAll();
		}
	}

	public void startDetector( ) {
		// Prevents a second detector, so repeated calls keep one listener and one stream of
		// events.
		if (laneDetector != null) {
			return;
		}
		laneDetector = new LaneDetector();
		laneDetector.addListener(new LaneDetector.OnLaneDetectorListener() {
			@Override
			public void onLaneDetectorEvent(int event, Object obj) {
				// 1: lanes shown, 2: lanes hidden
				switch (event) {
				case 1:
					// Icons are loaded synchronously inside this callback, reading assets only on
					// cache misses.
					laneInfo.setEvent(LaneVisibility.VISIBILITY);
					LaneDetector.LaneIconId[] ids = (LaneDetector.LaneIconId[]) obj;
					laneInfo.setIcons(loadBitmaps(ids));
					break;
				case 2:
					// Hiding drops the bitmap references from the shared info, though the cache
					// still holds them.
					laneInfo.setIcons(null);
					laneInfo.setEvent(LaneVisibility.GONE);
					break;
				}
				// Repeats of the same code are not forwarded. A second event 1 with new lanes
				// updates the icons in laneInfo silently, so listeners see them only by reading
				// that object again. Codes other than 1 and 2 leave laneInfo unchanged but still
				// count as a change.
				if (event != lastEventType) {
					lastEventType = event;
					listeners.conveyEvent(laneInfo);
				}
			}
		});
	}
	
}

/*
 * Chooses which highway guide items a panel shows in its expanded, collapsed or closed mode, and
 * tells listeners when the mode or the chosen list changes. getItems builds the list lazily from
 * HighwayGuide and caches it until a mode change, refresh or clear empties it. The reducer returns
 * an expanded panel to collapsed when it signals low frequency. refresh reopens a closed panel as
 * collapsed when the item names differ from those shown at closing.
 */
package com.ellaza.android.manager;

import androidx.annotation.NonNull;

import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HighWayGuideManager {

	public static enum Mode {

		/**
		 * EXPAND is open and expanded, COLLAPSE is open but not expanded, and CLOSE is neither.
		 */
		EXPAND(true, true), COLLAPSE(true, false), CLOSE(false, false);

		private boolean open;
		private boolean expand;

		private Mode(boolean open, boolean expand) {
			this.open = open;
			this.expand = expand;
		}

		public boolean isExpand() {
			return this.expand;
		}

		public boolean isOpen() {
			return this.open;
		}

	}

	public static class HighWayGuideManagerHolder {
		private static final HighWayGuideManager INSTANCE = new HighWayGuideManager();
	}
	//非展开状态下最多显示两个
	private static final int MAX_SUB_ITEMS = 2;
	//上一次显示的item
	private ArrayList<HighwayGuideInfo> previousItems = new ArrayList<HighwayGuideInfo>();
	//当前需要展示的数据
	private ArrayList<HighwayGuideInfo> items = new ArrayList<HighwayGuideInfo>();
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	/**
	 * Names saved when the panel closes. They are null while it is open, which makes isListChanged
	 * report no change.
	 */
	private String[] lastItemNames;
	private Mode mode = Mode.COLLAPSE;
	/**
	 * Number of items HighwayGuide returned at the last build, not the number kept; hasMoreItems
	 * compares it with MAX_SUB_ITEMS.
	 */
	private int itemCount;
	/**
	 * Expanding and refreshReducer call highFrequency. When the reducer later calls lowFrequency
	 * and the panel is still expanded, it collapses.
	 */
	private LastFrequencyReducer reducer = new LastFrequencyReducer(10000) {
		@Override
		protected void lowFrequency() {
			if (HighWayGuideManager.this.mode == Mode.EXPAND) {
				setMode(Mode.COLLAPSE);
			}
		}
	};

	/**
	 * Sorts by ascending distance. Equal distances compare as 0, so the stable Collections.sort
	 * keeps their order.
	 */
	private Comparator comparator = new Comparator<HighwayGuideInfo>() {

		@Override
		public int compare(HighwayGuideInfo lhs, HighwayGuideInfo rhs) {
			return lhs.getDistance() > rhs.getDistance() ? 1 : (lhs.getDistance() == rhs.getDistance() ? 0 : -1);
		}

	};

	private HighWayGuideManager() {
		HighwayGuide.setMode(3);
	}

	public static HighWayGuideManager getInstance() {
		return HighWayGuideManagerHolder.INSTANCE;
	}

	/**
	 * Appends items of sub-type 2 or 3 until items holds MAX_SUB_ITEMS, counting anything already
	 * in it, then sorts all kept items by distance. If a service area was added first, only one
	 * more item fits.
	 */
	@NonNull
	private void collectSubTypeItems(HighwayGuideItem[] highwayItems) {
		for (int index = 0; index < highwayItems.length && items.size() < MAX_SUB_ITEMS; ++index) {
			HighwayGuideItem item = highwayItems[index];
			if (HighwayGuideInfo.HighWayGuideType.valueOf(item.type).isSubType(2)
					|| HighwayGuideInfo.HighWayGuideType.valueOf(item.type)
							.isSubType(3)) {
				items.add(new HighwayGuideInfo(item));
			}
		}
		Collections.sort(items, comparator);
		if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
			final Object newList = items;
			Log.d(LogTag.HIGHWAY, " -->> , newList = " + newList);
		}

	}

	/**
	 * True only when both lists are null, or when both have the same size and equal elements in
	 * the same order.
	 */
	public static boolean isSameList(ArrayList<HighwayGuideInfo> previous, ArrayList<HighwayGuideInfo> current) {
		if (previous == null && current == null) {
			return true;
		}
		if (previous == null || current == null) {
			return false;
		}
		if (previous.size() != current.size()) {
			return false;
		}
		for (int index = 0; index < previous.size(); ++index) {
			if (!previous.get(index).equals(current.get(index))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares names in order against those saved at closing; a different length or any differing
	 * name counts as a change.
	 */
	private boolean isListChanged(ArrayList<HighwayGuideInfo> list) {
		boolean changed = false;
		if (lastItemNames != null) {
			if (lastItemNames.length != list.size()) {
				changed = true;
			} else {
				for (int i = 0; i < list.size(); ++i) {
					if (!list.get(i).getName().equals(lastItemNames[i])) {
						changed = true;
					}
				}
			}
		}
		return changed;
	}

	private void saveItemNames(ArrayList<HighwayGuideInfo> newItems) {
		final int size = newItems.size();
		lastItemNames = new String[size];
		for (int i = 0; i < size; ++i) {
			lastItemNames[i] = newItems.get(i).getName();
		}
	}

	/**
	 * The same mode returns without notifying. Crossing between expanded and non-expanded rebuilds
	 * the items, because the two sides select items differently. COLLAPSE and CLOSE share one
	 * selection, so switching between them keeps the list.
	 */
	private void setMode(Mode mode) {
		if (this.mode == mode) {
			return;
		}
		if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
			Log.ds(LogTag.HIGHWAY, " -->> , this.mode = " + this.mode + ", mode = " + mode);
		}
		if (mode.isExpand()) {
			reducer.highFrequency();
		}
		boolean changeArea = this.mode.isExpand() != mode.isExpand();
		this.mode = mode;

		ArrayList<HighwayGuideInfo> newItems = null;
		if (changeArea) {
			newItems = resetItems();
		}
		// Closing records the names now shown so refresh can detect later changes; opening
		// discards them.
		if (!mode.isOpen()) {
			saveItemNames(newItems == null ? getItems() : newItems);
		} else {
			lastItemNames = null;
		}
		listeners.conveyEvent();
	}

	/**
	 * Emptying items makes getItems rebuild them from HighwayGuide under the current mode.
	 */
	private ArrayList<HighwayGuideInfo> resetItems() {
		items.clear();
		itemCount = 0;
		return getItems();
	}

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	/**
	 * The mode and saved names are left as they are.
	 */
	public void clear() {
		items.clear();
		itemCount = 0;
		previousItems.clear();
	}

	public void refreshReducer() {
		if (mode.isExpand()) {
			reducer.highFrequency();
		}
	}

	public void setExpand(boolean expand) {
		if (expand) {
			setMode(Mode.EXPAND);
		} else {
			setMode(Mode.COLLAPSE);
		}
	}

	/**
	 * Builds only when empty, so the list is cached between calls. If HighwayGuide returns null,
	 * or no item qualifies, the list stays empty and the next call builds again.
	 */
	public ArrayList<HighwayGuideInfo> getItems() {
		if (items.isEmpty()) {
			HighwayGuideItem[] highwayItems = HighwayGuide.getItems();
			if (highwayItems == null) {
				return items;
			}
			switch (mode) {
			case EXPAND:
				for (HighwayGuideItem item : highwayItems) {
					items.add(new HighwayGuideInfo(item));
				}
				break;
			case COLLAPSE:
			case CLOSE: {
				HighwayGuideItem serviceAreaItem = HighwayGuide.getNextServiceArea();
				if (serviceAreaItem != null) {
					items.add(new HighwayGuideInfo(serviceAreaItem));
				}
				collectSubTypeItems(highwayItems);
			}
				break;
			default:
				break;
			}
			// Counts everything HighwayGuide returned, so hasMoreItems can report more items than
			// the collapsed view keeps.
			itemCount = highwayItems.length;
		}
		return items;
	}

	public Mode getMode() {
		if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
			Log.d(LogTag.HIGHWAY, " -->> , mode = " + mode);
		}
		return mode;
	}

	public boolean hasMoreItems() {
		return itemCount > MAX_SUB_ITEMS;
	}

	public void setClose(boolean close) {
		if (close) {
			setMode(Mode.CLOSE);
		} else {
			setMode(Mode.COLLAPSE);
		}
	}

	/**
	 * 对于关闭状态，若数据发生变化，会自动变回收缩状态， 而不再返回原来的关闭。
	 */
	public void refresh() {
		// Snapshot of the shown items taken before rebuilding, used to decide whether listeners
		// need telling.
		previousItems.clear();
		previousItems.addAll(items);
		ArrayList<HighwayGuideInfo> newItems = resetItems();
		// When closed, changed names reopen the panel as collapsed, and setMode sends the
		// notification. Otherwise listeners hear only when the rebuilt list differs from the
		// snapshot.
		if (getMode() == Mode.CLOSE) {
			if (isListChanged(newItems)) {
				setMode(Mode.COLLAPSE);
			}
		} else if (!isSameList(this.items, previousItems)) {
			listeners.conveyEvent();
		}
	}
}

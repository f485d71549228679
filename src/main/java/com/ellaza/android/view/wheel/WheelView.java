package com.ellaza.android.view.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ellaza.android.view.wheel.adapter.WheelAdapter;
import com.ellaza.android.view.wheel.listener.OnItemLoadFinishedListener;
import com.ellaza.android.view.wheel.listener.OnWheelChangedListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚动的选择轮：当前项居中，上下各显示 {@link #VISIBLE_ITEMS}/2 项；拖动一个 item 的高度换一项，点击某项即选中它。
 */
public class WheelView extends LinearLayout {
	/** 可见的 item 数 */
	static final int VISIBLE_ITEMS = 5;
	/** item 的高度（dp） */
	static final int ITEM_HEIGHT_DP = 36;

	private final int itemHeight;
	private final int touchSlop;
	private WheelAdapter viewAdapter;
	private int currentItem;
	/** 第一个子 View 对应的 item 索引 */
	private int firstItem;
	private final ViewRecycler recycler = new ViewRecycler(this);
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private OnItemLoadFinishedListener itemLoadFinishedListener;

	private float lastTouchY;
	private float dragged;
	private float moved;

	private static final WheelItemFilter NONE = new WheelItemFilter() {
		@Override
		public boolean accept(int index) {
			return false;
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 这里的 wheel 不循环 */
	public boolean isCyclic() {
		return false;
	}

	public WheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelAdapter adapter) {
		viewAdapter = adapter;
		// Views made by an earlier adapter are not reused.
		removeAllViews();
		recycler.clearViews();
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中 index 项（超出范围时取最近的一项），改变时通知各 {@link OnWheelChangedListener}。
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		int old = currentItem;
		currentItem = index;
		buildItems();
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setOnItemLoadFinishedListener(OnItemLoadFinishedListener listener) {
		itemLoadFinishedListener = listener;
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 回收现有的 item View，按当前项重新排出可见的各项；范围外的位置放空 View。
	 */
	private void buildItems() {
		firstItem = recycler.recycleOutOfRange(this, firstItem, NONE);
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - VISIBLE_ITEMS / 2;
		int count = itemsCount();
		for (int i = first; i < first + VISIBLE_ITEMS; i++) {
			View view;
			if (i >= 0 && i < count) {
				view = viewAdapter.getItemView(i, recycler.getItemView(), this);
			} else {
				view = recycler.getEmptyView();
				if (view == null) {
					view = new View(getContext());
				}
			}
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
		firstItem = first;
		if (itemLoadFinishedListener != null) {
			itemLoadFinishedListener.onItemLoadFinished(this, viewAdapter);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragged = 0;
			moved = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			lastTouchY = event.getY();
			dragged += dy;
			moved += Math.abs(dy);
			// Dragging up by one item height shows the next item.
			while (dragged <= -itemHeight) {
				dragged += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (dragged >= itemHeight) {
				dragged -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (moved < touchSlop && itemHeight > 0) {
				int tapped = firstItem + (int) (event.getY() / itemHeight);
				if (tapped >= 0 && tapped < itemsCount()) {
					setCurrentItem(tapped);
				}
			}
			dragged = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragged = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}

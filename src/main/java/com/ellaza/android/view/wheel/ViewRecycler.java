package com.ellaza.android.view.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * wheel中item View的回收器
 */
public class ViewRecycler {

	
	/**
	 * 回收item的View，根据index缓存到itemViews或emptyViews中，!wheel.isCyclic()表示该wheel非循环
	 * @param v
	 * @param index
	 */
	private void recycleItem(View v, int index) {
		// In a non-cyclic wheel, views outside the item range are padding slots. They go to
		// emptyViews so they are reused only as padding.
		int wlen = wheel.getViewAdapter().getItemsCount();
		if (index < 0 || index >= wlen) {
			if (!wheel.isCyclic()) {
				/** 如果要回收的view的索引值超出wheel的长度，
				 * 并且wheel为非循环类型，则将该view缓存到emptyViews中
				 */
				/* empty item */
				emptyViews = addToList(v, emptyViews);
				return;
			} else {
				/** 如果是循环类型的wheel，将负的索引值转换到wheel的长度范围内
				 */
				while (index < 0) {
					// In a cyclic wheel, negative indexes wrap upward by the item count. For
					// example, -1 with 10 items becomes 9.
					index = wlen + index;
				}
			}

		}
		index %= wlen;
		itemViews = addToList(v, itemViews);
	}

	/** 保存可用的view **/
	private List<View> itemViews;
	private List<View> emptyViews;
	private WheelView wheel;

	/** 当前Recycler所属的wheel **/
	public ViewRecycler(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * Lists are created lazily on the first recycle, so both may still be null before that.
	 */
	private List<View> addToList(View view, List<View> list) {
		if (list == null) {
			list = new LinkedList<View>();
		}
		list.add(view);
		return list;
	}

	/**
	 * Hands out the oldest cached view first, and returns null when nothing is cached.
	 */
	private View pollView(List<View> l) {
		if (l != null && l.size() > 0) {
			View view = l.get(0);
			l.remove(0);
			return view;
		}
		return null;
	}

	/**
	 * Clears wheel cache
	 */
	public void clearViews() {
		if (itemViews != null) {
			itemViews.clear();
		}

		if (emptyViews != null) {
			emptyViews.clear();
		}
	}

	/** 从缓存的空view中取
	 * return a empty view **/
	public View getEmptyView() {
		return pollView(emptyViews);
	}

	/** 从缓存的正常view中取
	 * return a normal view **/
	public View getItemView() {
		return pollView(itemViews);
	}

	/**
	 * Recycles invisible items
	 * @param layout 
	 * 					要回收的ViewGroup的实例
	 * @param firstItem 
	 * 					要回收的ViewGroup的第一个item对应的index
	 * @param itemFilter 
	 * 					item的过滤器，用于判断是否需要将某一项的View回收
	 * @return new first item number
	 */
	public int recycleOutOfRange(LinearLayout layout, int firstItem, WheelItemFilter itemFilter) {
		int index = firstItem;
		// i advances only when a child is kept, because removeViewAt shifts later children down.
		// index advances every pass to track the item number. firstItem moves only for removals at
		// position 0. For example, with items 5, 6, 7 and 5 and 7 rejected, the result is 6.
		for (int i = 0; i < layout.getChildCount();) {
			/** 要回收的ViewGroup将view缓存到ViewRecycler中
			 * 		缓存后，根据当前的item对应的index，将该view缓存到itemViews或emptyViews中
			 */
			if (!itemFilter.accept(index)) {
				recycleItem(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++; // go to next item
			}

			index++;
		}
		return firstItem;
	}

}

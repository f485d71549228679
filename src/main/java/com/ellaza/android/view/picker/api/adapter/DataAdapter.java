package com.ellaza.android.view.picker.api.adapter;

/**
 * 选择器一列的数据。
 */
public interface DataAdapter {

	/** 数据项个数 */
	int getCount();

	/** 位置 pos 上的数据项 */
	Object getItem(int pos);

	/** 数据项所在的位置，找不到时为 -1 */
	int indexOf(Object item);
}

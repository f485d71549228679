package com.ellaza.android.view.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 以文字为 item 的 wheel 适配器：选中项用大字号，其余用小字号。
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {
	protected final Context context;
	/** item 的布局 */
	private final int itemResource;
	/** 布局中 TextView 的 id，0 表示布局根就是 TextView */
	private final int itemTextResource;
	private int selectedIndex;
	private final int largeTextSize;
	private final int smallTextSize;
	/** 本适配器创建过的 item View */
	private final ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int selectedIndex,
			int largeTextSize, int smallTextSize) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.selectedIndex = selectedIndex;
		this.largeTextSize = largeTextSize;
		this.smallTextSize = smallTextSize;
	}

	/** @return <br>index 处的文字<br> */
	protected abstract CharSequence getItem(int index);

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		text.setGravity(Gravity.CENTER);
		text.setText(getItem(index));
		text.setTextSize(index == selectedIndex ? largeTextSize : smallTextSize);
		if (!itemViews.contains(view)) {
			itemViews.add(view);
		}
		return view;
	}

	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}

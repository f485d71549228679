/*
 * Adapts a list of items to a list widget: subclasses give a layout id for each position and fill
 * a ListViewHolder for it. The base class reports the count and items from the shared items list
 * and sends each getView call through the holder.
 */
package com.ellaza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellaza.android.holder.ListViewHolder;

import java.util.List;

public abstract class BindingListAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	public List<T> items;

	public BindingListAdapter(Context context, List<T> list) {
		this.items = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Called once per getView, after the holder has been obtained or recycled; the subclass fills
	 * the holder's views for the item at position.
	 */
	public abstract void bindItem(ListViewHolder holder, int position,
			ViewGroup parent);

	public abstract int getLayoutId(int position);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return obtainView(position, convertView, parent);
	}

	private View obtainView(int position, View convertView, ViewGroup parent) {
		// getLayoutId is asked on every call, and its result is handed to ListViewHolder.get together
		// with the recycled view before bindItem fills the holder.
		ListViewHolder holder = ListViewHolder.get(convertView, inflater,
				getLayoutId(position));
		bindItem(holder, position, parent);
		return holder.getView();
	}

}

/*
 * Wraps a PressStateViewer's content view as a RecyclerView row and passes pull triggers to the
 * viewer as unbind calls and push triggers as bind calls.
 */
package com.ellaza.android.viewer.search.recycleview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView.ViewHolder} 的扩展，持有其内容视图的所有者。
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

	protected final PressStateViewer owner;

	public ItemViewHolder(PressStateViewer viewer) {
		super(viewer.getContentView());
		owner = viewer;
	}

	public void onPullTriggered() {
		owner.onUnbindItem(this);
	}

	public void onPushTriggered() {
		owner.onBindItem(this);
	}

}

/*
 * Adapts a SwitchItemDrawable to SimpleItemViewer.ItemDataSource: the drawable itself serves as
 * the item's drawable and supplies its touch rectangles, while item clicks are forwarded, together
 * with this listener's title, to the registered OnItemClickListener.
 */
package com.ellaza.android.viewer.user;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.util.ArrayList;

public class UserItemViewerListener implements SimpleItemViewer.ItemDataSource {

	private ItemIconProvider iconProvider = new ItemIconProvider();
	private ItemCallback itemCallback = new ItemCallback();
	private SwitchItemDrawable dataSource;
	private String title;

	public UserItemViewerListener(SwitchItemDrawable dataSource, String title) {
		this.dataSource = dataSource;
		this.title = title;
	}

	@Override
	public ItemTouchHandler getTouchHandler() {
		return itemCallback;
	}

	@Override
	public ItemDrawableProvider getDrawableProvider() {
		return iconProvider;
	}

	class ItemCallback implements ItemTouchHandler {
		/**
		 * Raw touch events are ignored; only onItemClick is acted on.
		 */
		@Override
		public void onTouchEvent(View v, MotionEvent e) {

		}

		@Override
		public void onItemClick(int position) {
			// Requires setOnItemClickListener to have been called before any click arrives, since
			// the listener is used without a check.
			onItemClickListener.onItemClick(position, title);
		}

		@Override
		public ArrayList<Rect> getRects() {
			return dataSource.getRects();
		}
	}

	class ItemIconProvider implements ItemDrawableProvider {
		@Override
		public Drawable getDrawable() {
			// Returns the very drawable passed to the constructor, so drawing and hit rectangles
			// come from one object.
			return dataSource;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int itemIndex, String title);
	}
	
	public OnItemClickListener onItemClickListener;
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}

/*
 * Holds one view that may be limited to an orientation and may carry a callback. prepareView
 * detaches the view from its parent and makes it visible, and obtainView also passes the prepared
 * view to the callback.
 */
package com.ellaza.android.viewer.title;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.ViewUtil;

public class ViewContainer {
	private View view;
	private Type orientation;
	private ViewClickCallback viewListener;

	public ViewContainer(View view) {
		this.viewListener = null;
		this.view = view;
	}
	
	/**
	 * The callback runs on every call that returns a non-null view.
	 */
	public View obtainView() {
		View prepareView = prepareView();
		if (viewListener != null && prepareView != null) {
			viewListener.onViewClick(prepareView);
		}
		return prepareView;
	}

	public void reset() {
		ViewUtil.removeForParent(view);
		view = null;
		// reset sets the orientation to ALL, while a new container has null; isAvailableFor
		// accepts both in either orientation.
		orientation = Type.ALL;
		viewListener = null;
	}
	
	public View getRawView() {
		return view;
	}
	
	public View prepareView() {
		ViewUtil.removeForParent(view);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public Type getOrientation() {
		return orientation;
	}

	public boolean isEmpty() {
		return view == null;
	}

	public boolean isAvailableFor(BaseViewer viewer) {
		if (orientation == null) {
			return true;
		} else {
			// When not in portrait, a PORTRAIT-only view is refused; in portrait, a LANDSCAPE-only
			// view is refused.
			if(viewer.isNotPortrait()){
                return orientation != Type.PORTRAIT;
            }else{
                return orientation != Type.LANDSCAPE;
            }
		}
	}

	public void setView(View view) {
		// The old view is detached from its parent before it is replaced.
		ViewUtil.removeForParent(this.view);
		this.view = view;
	}

	public void setViewListener(ViewClickCallback viewListener) {
		this.viewListener = viewListener;
	}

	public void setOrientation(Type orient) {
		this.orientation = orient;
	}

}

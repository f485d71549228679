/*
 * Positions the bubble panel's content view for the current orientation, and gives the base
 * listener the viewer's content view as its root container.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;

public class LandBubbleLayout extends InterlockBubbleListener{
	
	/**
	 * Held weakly so this layout does not keep a destroyed viewer alive; root() returns null once
	 * the viewer has been collected.
	 */
	private WeakReference<BaseViewer> viewerRef;
	
	private static final int landPanelHeight = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_land_height);
	private static final int landPanelSpace = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);

	public LandBubbleLayout(ViewArrayProvider viewArrayProvider, BaseViewer viewer) {
		super(viewArrayProvider);
		viewerRef = new WeakReference<BaseViewer>(viewer);
	}

	@Override
	protected View wrapContentView(View originView) {
		// Only ConstraintLayout params are adjusted; views with other params are left unchanged,
		// and the same view is always returned.
		ViewGroup.LayoutParams originParams = originView.getLayoutParams();
		if (originParams instanceof ConstraintLayout.LayoutParams) {
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) originParams;
			// In ConstraintLayout params, 0 is the parent id and -1 unsets a constraint. Landscape
			// pins a fixed-size panel to the parent's top-left. Portrait uses width 0 between the
			// left and right edges to span the parent and anchors the panel to its bottom.
			if (getViewer().isNotPortrait()) {
				lp.height = landPanelHeight;
				lp.width = landPanelSpace;
				lp.leftToLeft = 0;
				lp.rightToRight = -1;
				lp.topToTop = 0;
				lp.bottomToBottom = -1;
			} else {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = 0;
				lp.leftToLeft = 0;
				lp.rightToRight = 0;
				lp.topToTop = -1;
				lp.bottomToBottom = 0;
			}
		}
		
		return originView;
	}

	@Override
	public ViewGroup root() {
		BaseViewer viewer = viewerRef.get();
		if (viewer != null) {
			return (ViewGroup) viewer.getContentView();
		} else {
			return null;
		}
	}
}

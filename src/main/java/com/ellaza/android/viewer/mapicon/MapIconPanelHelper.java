/*
 * Moves, shows and hides a map icon viewer's content view in response to the annotation panel. It
 * reads the bubble-showing flag, the panel state and the panel height from
 * AnnotationPanelController's shared instance. The owning viewer first stores a baseline with
 * setOriginalLayoutParams. Each reposition method then either edits the live ConstraintLayout
 * params or copies that baseline back, validates the params and reapplies them, and most paths
 * update panelShown and call viewer.updateVisibility. If a restore runs before the baseline is
 * set, it copies the constraint values of a freshly built params object.
 */
package com.ellaza.android.viewer.mapicon;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.search.SearchResultPage;

public class MapIconPanelHelper {

	/**
	 * Not null after construction, because the constructor throws when given null.
	 */
	private BaseMapIconViewer viewer;
	
	/**
	 * Landscape left margin used while the bubble shows: the landscape common panel space
	 * dimension plus the shared landscape side margin, both in pixels.
	 */
	private final int panelSpace;
	
	/**
	 * Baseline constraints and margins that are restored when the bubble is not showing. Only its
	 * field values are used; this object is never attached to a view here.
	 */
	private ConstraintLayout.LayoutParams originalLayoutParams;

	/**
	 * Starts true. It is cleared only when the bubble shows with a panel state other than 1 (above
	 * 1 in refreshPanel's portrait branch).
	 */
	private boolean panelShown;

	public MapIconPanelHelper(BaseMapIconViewer viewer) {
		panelSpace = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) + BaseMapIconViewer.marginSlidMapCommonLand;
		originalLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
		panelShown = true;
		if (viewer == null) {
			throw new RuntimeException("构造 MapIconPanelHelper 对应 Viewer 不能为空");
		}
		this.viewer = viewer;
	}
	
	/**
	 * Copies anchors, gone margins, biases, ratio, weights, chain styles, match-constraint limits,
	 * editor positions, orientation and the four plain margins. Width, height and start/end
	 * margins are not copied, so the target keeps its own. Does nothing if either side is null.
	 */
	private void copyLayoutParams(ConstraintLayout.LayoutParams src,ConstraintLayout.LayoutParams target) {
		if (src != null && target != null) {
			target.guideBegin = src.guideBegin;
			target.guideEnd = src.guideEnd;
			target.guidePercent = src.guidePercent;
			target.leftToLeft = src.leftToLeft;
			target.leftToRight = src.leftToRight;
			target.rightToLeft = src.rightToLeft;
			target.rightToRight = src.rightToRight;
			target.topToTop = src.topToTop;
			target.topToBottom = src.topToBottom;
			target.bottomToTop = src.bottomToTop;
			target.bottomToBottom = src.bottomToBottom;
			target.baselineToBaseline = src.baselineToBaseline;
			target.startToEnd = src.startToEnd;
			target.startToStart = src.startToStart;
			target.endToStart = src.endToStart;
			target.endToEnd = src.endToEnd;
			target.goneLeftMargin = src.goneLeftMargin;
			target.goneTopMargin = src.goneTopMargin;
			target.goneRightMargin = src.goneRightMargin;
			target.goneBottomMargin = src.goneBottomMargin;
			target.goneStartMargin = src.goneStartMargin;
			target.goneEndMargin = src.goneEndMargin;
			target.horizontalBias = src.horizontalBias;
			target.verticalBias = src.verticalBias;
			target.dimensionRatio = src.dimensionRatio;
			target.horizontalWeight = src.horizontalWeight;
			target.verticalWeight = src.verticalWeight;
			target.horizontalChainStyle = src.horizontalChainStyle;
			target.verticalChainStyle = src.verticalChainStyle;
			target.matchConstraintDefaultWidth = src.matchConstraintDefaultWidth;
			target.matchConstraintDefaultHeight = src.matchConstraintDefaultHeight;
			target.matchConstraintMinWidth = src.matchConstraintMinWidth;
			target.matchConstraintMinHeight = src.matchConstraintMinHeight;
			target.matchConstraintMaxWidth = src.matchConstraintMaxWidth;
			target.matchConstraintMaxHeight = src.matchConstraintMaxHeight;
			target.editorAbsoluteX = src.editorAbsoluteX;
			target.editorAbsoluteY = src.editorAbsoluteY;
			target.orientation = src.orientation;
			
			target.leftMargin = src.leftMargin;
			target.topMargin = src.topMargin;
			target.rightMargin = src.rightMargin;
			target.bottomMargin = src.bottomMargin;
		}
	}
	
	/**
	 * The cast is unchecked, so the content view's params must be ConstraintLayout params.
	 */
	private ConstraintLayout.LayoutParams getContentLayoutParams() {
		return (ConstraintLayout.LayoutParams) viewer.getContentView().getLayoutParams();
	}

	/**
	 * True when the page on top of the back stack is one of four map pages. A null top page gives
	 * false, because instanceof fails on null.
	 */
	private boolean isOnMainPage() {
		BasePage top = BackStackManager.getInstance().getCurrent();
		return (top instanceof IndexPage) ||
				(top instanceof SearchResultPage) ||
					(top instanceof MapPoiPage) ||
						(top instanceof MapSuggestPoiPage);
	}

	/**
	 * validate() makes ConstraintLayout resolve the edited fields, and setLayoutParams requests a
	 * new layout. Editing the fields alone would not move the view.
	 */
	private void applyLayoutParams() {
		getContentLayoutParams().validate();
		viewer.getContentView().setLayoutParams(getContentLayoutParams());
	}
	
	/**
	 * In landscape, the icon shifts right by panelSpace while the bubble shows and returns to the
	 * baseline otherwise. In portrait, only visibility changes: for example, bubble with state 2
	 * hides the icon, while bubble with state 1 shows it.
	 */
	public void refreshPanel() {
        if(viewer.getContentView() == null){
            return;
        }
		if(viewer.getContentView().getParent() == null){
			return;
		}
        boolean show = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
		int state = AnnotationPanelController.InstanceHolder.instance.getPanelState();

		if(viewer.isNotPortrait()){
			if(show){
				getContentLayoutParams().leftMargin = panelSpace;
			}else {
				copyLayoutParams(originalLayoutParams, getContentLayoutParams());
			}
			applyLayoutParams();
		}else {
			if(show && state > 1){
				if(!viewer.isNotPortrait()){
					
					panelShown = false;
					viewer.updateVisibility();
				}
			}else {
				panelShown = true;				
				viewer.updateVisibility();
			}
		}
	}
	
	public boolean isPanelShown() {
		return panelShown;
	}
	
	/**
	 * While the bubble shows, anchors the left and start edges to the parent (0) and unsets (-1)
	 * the left-to-right and start-to-end anchors so the two do not compete, then offsets by
	 * panelSpace. Otherwise the baseline is restored.
	 */
	public void resetRightPosition() {
        boolean show = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
		if(viewer.getContentView() == null){
			return;
		}
		if(viewer.getContentView().getParent() == null){
			return;
		}
		ConstraintLayout.LayoutParams layoutParams = getContentLayoutParams();
		if(show){
			layoutParams.leftMargin = panelSpace;
			layoutParams.leftToLeft = 0;
			layoutParams.startToStart = 0;
			layoutParams.leftToRight = -1;
			layoutParams.startToEnd = -1;
		}else {			
			copyLayoutParams(originalLayoutParams, layoutParams);
		}
		// For the group message icon on the navigation center page, panelShown and visibility are
		// left as they are. Every other case forces the icon shown.
		if(viewer instanceof GroupMessageIconViewer
				&& BackStackManager.getInstance().getCurrent() instanceof NaviCenterPage) {
		} else {
			panelShown = true;
			viewer.updateVisibility();
		}
		applyLayoutParams();
	}

	/**
	 * While the bubble shows, pins the bottom edge to the parent with the shared landscape margin;
	 * otherwise restores the baseline. This method always marks the panel shown.
	 */
	public void resetBottomPosition() {
        boolean show = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
        if(viewer.getContentView() == null){
            return;
        }
		if(viewer.getContentView().getParent() == null){
			return;
		}
		ConstraintLayout.LayoutParams layoutParams = getContentLayoutParams();
		if(show){
			layoutParams.bottomToBottom = 0;
			layoutParams.bottomMargin = BaseMapIconViewer.marginSlidMapCommonLand;
		}else {
			copyLayoutParams(originalLayoutParams, layoutParams);
		}
		panelShown = true;
		viewer.updateVisibility();
		applyLayoutParams();
	}
	
	/**
	 * Three cases. Bubble with state 1 lifts the icon above the panel. Bubble with any other state
	 * hides the icon without moving it. No bubble restores the baseline and shows the icon. The
	 * params are reapplied in every case.
	 */
	public void updateNaviPanel() {
        if(viewer.getContentView().getParent() == null){
            return;
        }
        boolean show = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();

		int state = AnnotationPanelController.InstanceHolder.instance.getPanelState();
		
		ConstraintLayout.LayoutParams layoutParams = getContentLayoutParams();
		
		if(show && state == 1){
			layoutParams.bottomToBottom = 0;
			// For example, a 300 px panel and 8 px touch slop give spacing 308. With a 16 px
			// common margin, the bottom margin becomes 324, and the zoom icon on a main page adds
			// half the top-height dimension.
			int spacing = AnnotationPanelController.InstanceHolder.instance.getPanelHeight() + 
					LayoutUtils.getPxByDimens(R.dimen.unit_touch_slop);
			if(viewer instanceof MapZoomIconViewer && isOnMainPage()){
				layoutParams.bottomMargin = spacing + BaseMapIconViewer.marginSlidMapCommon
						+ LayoutUtils.getPxByDimens(R.dimen.annotation_panel_p_top_height)/2;
			}else {
				layoutParams.bottomMargin = spacing + BaseMapIconViewer.marginSlidMapCommon;
			}
			panelShown = true;
            viewer.updateVisibility();
		}else if(show){
			panelShown = false;
            viewer.updateVisibility();
		}else {
			panelShown = true;
			copyLayoutParams(originalLayoutParams, layoutParams);
            viewer.updateVisibility();
		}
		applyLayoutParams();
	}
	
	/**
	 * Copies the values into the helper's own object, so later edits to the caller's params leave
	 * the baseline unchanged. A null argument changes nothing.
	 */
	public void setOriginalLayoutParams(ConstraintLayout.LayoutParams params) {
		copyLayoutParams(params, originalLayoutParams);
	}
	
	/**
	 * Does nothing until the content view exists and is attached to a parent.
	 */
	public void showPanel() {
        if(viewer.getContentView() == null){
            return;
        }
        if(viewer.getContentView().getParent() == null){
            return;
        }
        panelShown = true;
        viewer.updateVisibility();
	}
}

/*
 * Guide popup for group navigation that pins a group icon and an arrow next to an anchor view
 * supplied through setAnchorView. On each appear after an orientation change, it registers one
 * alignment per view with the shared ViewAlignmentShifter, choosing edges and offsets by
 * orientation. Closing it sets the GroupRouteSettings first-entry flag to false and dismisses the
 * popup. Layout settings and view binding come lazily from the GroupNaviGuidePopupViewerAspect
 * singleton.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.ellaza.android.config.GroupRouteSettings;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = {R.layout.lay_group_navi_guide, R.layout.lay_land_groupnavi_guide })
public class GroupNaviGuidePopupViewer extends PopupViewer implements InjectViewListener, AnnotationReader {
	@FieldId(R.id.group_guide_arrow)
	View guideArrow;
	
	@FieldId(R.id.group_icon)
	View groupIcon;
	
	// Every alignment measures against this view, so it should be set before the popup appears
	// after an orientation change.
	private View anchorView;

	private AnnotationReader annotationDelegate;

	private InjectViewListener injectDelegate;

	@Override
	public void appear() {
		super.appear();
		// Alignment is redone only when the orientation has changed, so repeated appears in the
		// same orientation register nothing new.
		if (isOrientationChange()) {
			alignGroupIcon();
			alignGuideArrow();
		}
	}
	
	/**
	 * 用于锚定anchorView
	 * @param anchorView
	 */
	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}
	
	/**
	 * 对齐车队图标
	 */
	private void alignGroupIcon() {
		// The left edge always follows the anchor with no offset; the vertical edge follows the
		// anchor's top in portrait and its bottom otherwise.
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(groupIcon);
		if(isNotPortrait()){
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginLeft, 0));
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginBottom, 0));
		} else {
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginLeft, 0));
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginTop, 0));
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1011);
	}

	/**
	 * 对齐引导箭头
	 */
	private void alignGuideArrow() {
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(guideArrow);
		if(isNotPortrait()){
			// Offsets come from dimension resources converted to pixels. In landscape, the
			// horizontal offset uses the landscape icon-background width and the vertical one uses
			// OM12; in portrait, both use the portrait width.
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginLeft, LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_h)));
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginBottom,LayoutUtils.getPxByDimens(R.dimen.OM12)));
		} else {
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginLeft,LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_v)));
			alignment.setAlign(new ViewAlignmentShifter.Align(anchorView,ViewAlignmentShifter.Mode.AlginBottom,LayoutUtils.getPxByDimens(R.dimen.index_icon_background_width_v)));
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1012);
	}

	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationDelegate == null) {
			annotationDelegate = GroupNaviGuidePopupViewerAspect.getInstance().createAnnotations(this);
		}
		return annotationDelegate.getAnnotation(type);
	}

	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = GroupNaviGuidePopupViewerAspect.getInstance().createInjectListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = GroupNaviGuidePopupViewerAspect.getInstance().createInjectListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	@MethodIds({R.id.group_navi_guide_close})
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.group_navi_guide_close:
			// Only the close button changes firstEnterGroupRoute; dismissing the popup any other
			// way leaves the setting as it was.
			GroupRouteSettings.firstEnterGroupRoute.set(false);
			dismiss();
			break;
		default:
			break;
		}
	}
}

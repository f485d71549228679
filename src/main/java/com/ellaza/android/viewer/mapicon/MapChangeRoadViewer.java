/*
 * Draws the button for switching between main and side road and between going up and down a
 * bridge. It has no bitmap icon; instead drawForeground paints an arrow drawable and a label
 * chosen from NaviSessionManager's current switch choice. refreshVisibility runs on GPS switch,
 * navi info and 3D change events. It shows the view only while roadManager reports GPS switching
 * during track navigation, outside simulation and when real 3D is unavailable, inflating a lazy
 * view first. Text resources and the paint are loaded on the first draw, guarded by needsTextInit.
 * Clicks log an event and redraw the view.
 */
package com.ellaza.android.viewer.mapicon;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.view.FadeAnimationView;
import com.umeng.social.UMengAnalysis;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = { FadeAnimationView.class, FadeAnimationView.class })
public class MapChangeRoadViewer extends BaseMapIconViewer {

	// Listener registration goes through the aspect here, with this passed as both the target and
	// the this of the join point.
	public MapChangeRoadViewer() {
		needsTextInit = true;
		roadManager = NaviSessionManager.getInstance();
		// Runs the initialization advice of MapChangeRoadViewerAspect.
		MapChangeRoadViewerAspect.requireInstance().registerEventListeners(Factory.makeJP(null, this, this));
	}

	private TextPaint textPaint;

	private String mainRoadText;
	private String otherRoadText;
	private String upBridgeText;
	private String downBridgeText;
	private int iconTopMargin;

	private Drawable arrowDrawable;
	private Rect iconBounds;

	// True until the first drawForeground loads the strings, the margin and the paint; the drawing
	// code after that block needs textPaint and iconBounds to be set.
	private boolean needsTextInit;


	private final NaviSessionManager roadManager;
	

	@PageTrigger(value = {R.id.event_gps_switch_result,
    		R.id.event_navi_info_update,
    		R.id.event_change_3d_result},
    		receiveFlag = 1)
	public void refreshVisibility(){
		boolean show = roadManager.isGpsSwitching() && NaviStatus.TRACK_NAVI.isActive() 
				&& !NaviStatus.SIMULATING.isActive() && !Real3dController.getInstance().isAvailable();
		// The lazy view is only created when it must be shown; if it is still absent, the
		// visibility step is skipped.
		if (isLazy() && show) {
			use();
		}
		if (getContentView() != null) {
			getContentView().setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	
	@Override
	protected Drawable getIconDrawable() {
		return null;
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_change_road;
	}

	@Override
	public void onClick(View v) {
		UMengAnalysis.sendEvent("navi", "导航 _主辅路切换：按钮");
		// The choice is read and written back unchanged for 1, 2, 8 and 4; any other value is left
		// alone. invalidate then redraws the label from it.
		int choice = roadManager.getGpsSwitchChoice();
		if (choice == 1) {
			roadManager.setGpsSwitchChoice(1);
		} else if (choice == 2) {
			roadManager.setGpsSwitchChoice(2);
		} else if (choice == 8) {
			roadManager.setGpsSwitchChoice(8);
		} else if (choice == 4) {
			roadManager.setGpsSwitchChoice(4);
		}
		getContentView().invalidate();
		super.onClick(v);
	}

	@Override
	public void appear() {
		super.appear();
		// Visibility is recomputed only when isLayoutChange reports a change; otherwise the state
		// set by the last event stays.
		if (isLayoutChange()) {
			refreshVisibility();
		}
	}

	/**
	 * 根据主辅路切换状态绘制图标和文字。
	 */
	@Override
	protected void drawForeground(Canvas canvas, int[] location) {
		super.drawForeground(canvas, location);

		if (needsTextInit) {
			Resources resources = GlobalUtil.getResources();
			mainRoadText = resources.getString(R.string.change_road_main);
			otherRoadText = GlobalUtil.getResources().getString(R.string.change_road_other);
			upBridgeText = GlobalUtil.getResources().getString(R.string.up_road_bridge);
			downBridgeText = GlobalUtil.getResources().getString(R.string.down_road_bridge);

			iconTopMargin = LayoutUtils.getPxByDimens(R.dimen.space_8);
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(LayoutUtils.getColorById(R.color.FC2));
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F21));
			textPaint.setTextAlign(Paint.Align.CENTER);

			iconBounds = new Rect();

			needsTextInit = false;
		}
		
		// Choices 1, 2, 4 and 8 each pick a matching label and arrow; any other value keeps the
		// defaults set just above, which are the main-road text with the side-road arrow.
		int caseid = roadManager.getGpsSwitchChoice();
		String text = mainRoadText; 
		arrowDrawable= ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_side);
		switch (caseid){
		case 1:
			text = mainRoadText; 
			arrowDrawable = ContextCompat.getDrawable(getContext(),R.drawable.icon_change_road_main);
			break;
		case 2:
			text = otherRoadText; 
			arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_side);
			break;
		case 4:
			text = upBridgeText; 
			arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_upbridge);
			break;
		case 8:
			text = downBridgeText;
			arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_change_road_downbridge);
			break;
		default:
			break;
		}

		if (arrowDrawable == null) {
			return;
		}

		// the view's own width: a window's canvas (software drawing) is wider than the view
		int x = getContentView().getWidth();
		int iconSectionWidth = x;

		int iconDrawWidth = arrowDrawable.getIntrinsicWidth();
		int iconDrawHeight = arrowDrawable.getIntrinsicHeight();
		// Centres the arrow horizontally: a 120 px wide view with a 48 px icon gives an offset of
		// 36, so the bounds run from 36 to 84.
		int iconOffsetX = (iconSectionWidth - iconDrawWidth) / 2;

		iconBounds.set(iconOffsetX, iconTopMargin, iconOffsetX + iconDrawWidth, iconTopMargin + iconDrawHeight);
		arrowDrawable.setBounds(iconBounds);

		arrowDrawable.draw(canvas);

		int textSectionHeight = LayoutUtils.textHeight(textPaint);
		// Subtracting the baseline-to-bottom distance turns a bottom edge into a baseline. With
		// icon bottom 56, margin 8, text height 20 and that distance 4, the baseline is 70, so the
		// text spans 54 to 74, centred 8 px below the arrow.
		int textY = iconBounds.bottom + textSectionHeight / 2 + iconTopMargin
				- LayoutUtils.distanceOfBaselineAndBottom(textPaint);

		// x / 2 together with the centre alignment on textPaint centres the label horizontally
		// under the arrow.
		canvas.drawText(text, x / 2, textY, textPaint);
	}

	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The reader comes from the aspect on the first lookup and is reused afterwards.
		if (annotationReader == null) {
			annotationReader = MapChangeRoadViewerAspect.requireInstance().createAnnotationHolder(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}
}

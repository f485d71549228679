/*
 * Shows group-navigation statistics (farthest single trip, total distance and number of cities) as
 * three centred columns painted by a background drawable rather than child views.
 * refreshStatistics pulls the current GroupNaviData from GroupUserController and passes it to
 * setStatistics. setStatistics stores the values in fields that the inner drawable reads, and
 * invalidates any drawable already built so it repaints. appear creates the drawable for the
 * current orientation and installs it as the content view's background. The constructor hands this
 * instance to GroupNaviDataViewerAspect, which ties refreshStatistics to the
 * group-navi-data-success event and also answers annotation lookups.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.groupnavi.GroupNaviData;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * 组队导航统计数据显示view.
 * 包括最远距离、累计里程、足迹遍布三个数据的显示.
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class GroupNaviDataViewer extends ViewerBase implements AnnotationReader {

	// Runs the initialization advice of GroupNaviDataViewerAspect.
	public GroupNaviDataViewer() {
		// Passes a join point wrapping this instance, so each constructed viewer registers its own
		// event receiver with the event manager.
		GroupNaviDataViewerAspect.getInstance().registerDataListener(Factory.makeJP(null, this, this));
	}
	/**总里程*/
	private int totalDistance ;
	/**总城市数*/
	private int totalCitys ;
	/**最远距离*/
	private int maxDistance;
	
	
	private Context context;
	// Each drawable stays null until appear runs in that orientation, which is why setStatistics
	// checks both before invalidating.
	private NaviDataDrawable portraitDrawable;
	private NaviDataDrawable landscapeDrawable;
	// Created by getAnnotation on first use and reused for every later lookup.
	private AnnotationReader annotationDelegate;
	
	@Override
	public void appear() {
		if(isInitViewer()){
			context = getContext();
		}
		// Only the drawable matching the current orientation is built on this pass; the other
		// field keeps whatever it held.
		if(isInitView()){
			if(isNotPortrait()){
				landscapeDrawable = new NaviDataDrawable(true);
			}else{
				portraitDrawable = new NaviDataDrawable(false);
			}
		}
		
		if(isViewChange()){
			View view = getContentView();
			// Without a content view there is nothing to paint on, so the background swap is
			// skipped for this pass.
			if(view == null){
				return;
			}
			// The statistics live in the background, so invalidateSelf on this drawable repaints
			// them without touching any child view.
			view.setBackgroundDrawable(isNotPortrait()?landscapeDrawable:portraitDrawable);
		}
		
		
		
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationDelegate == null) {
			annotationDelegate = GroupNaviDataViewerAspect.getInstance().createAnnotationDelegate(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}
	
	/**
	 * 设置当前数据.
     *
	 * @param maxDistance 最远距离
	 * @param totalDistance 总行程
	 * @param totalCitys 城市数量
	 */
	public void setStatistics(float maxDistance, float totalDistance,int totalCitys){
		// The int casts truncate fractions, e.g. 12.9 becomes 12, so the columns show whole
		// numbers.
		this.maxDistance = (int) maxDistance  ;
		this.totalDistance =  (int) totalDistance;
		this.totalCitys = totalCitys;
		// A drawable that does not exist yet needs no invalidation; it reads these fields when it
		// first draws.
		if(portraitDrawable!=null){
			portraitDrawable.invalidateSelf();
		}
		if(landscapeDrawable!=null){
			landscapeDrawable.invalidateSelf();
		}
		
	}
	
	@PageTrigger(value = R.id.event_group_navi_data_success)
	public void refreshStatistics(){
		GroupUserController controller = GroupUserController.InstanceHolder.INSTANCE;
		GroupNaviData data = controller.getGroupNaviData();
		// With no data yet, all three columns show 0 rather than stale values.
		if(data == null){
			setStatistics(0,0,0);	
		}else{
			setStatistics(data.getMaxDistance(), data.getTotalDistance(), data.getTotalCitys());
		}
	}
	
	// Paints the three statistic columns within its bounds; the landscape flag chooses the text
	// sizes, the line layout and whether divider lines are drawn.
	private class NaviDataDrawable extends SimpleDrawable{
		private boolean landscape;
		private TextPaint paint;
		private Rect bounds;
		private AutoSizeTextLayout farthestText;
		private AutoSizeTextLayout distanceText;
		private AutoSizeTextLayout footprintText;
		private Paint.FontMetrics fontMetrics;
		private int marginBottom;
		private int marginTop;
		
		public NaviDataDrawable(boolean landscape) {
			this.landscape = landscape ;
			
			paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(LayoutUtils.dp2px(1));
			// All column widths, centres and divider positions below are computed from this Rect
			// at draw time.
			bounds = getBounds();
		}
		
		/**
		 * Draws one column centred on the canvas's current x origin. The layout is one third of
		 * the bounds wide, centre-aligned and anchored at (0, centreY), so the caller's translate
		 * decides where the column lands. A layout is built from the number and the two strings
		 * when none is passed in.
		 */
		private void drawColumn(Canvas canvas, int primary, String firstLine, String secondLine,AutoSizeTextLayout staticLayout) {
			if(!landscape){
				if(staticLayout == null){
					// Portrait puts the number on its own 24sp line and joins label and unit into
					// one 12sp line, e.g. "累计里程(公里)", giving two lines of text.
					AutoSizeTextLayout.TextSettings textSettings = new AutoSizeTextLayout.TextSettings(paint, AutoSizeTextLayout.ALIGN_CENTER, 2, 1.2f, bounds.width() / 3);
					textSettings.appendText(primary + "\n").setTextSize(LayoutUtils.sp2px(24)).setTextColor(Color.WHITE);
					textSettings.appendText(firstLine + secondLine).setTextColor(Color.WHITE).setTextSize(LayoutUtils.sp2px(12));
					staticLayout = new AutoSizeTextLayout(textSettings);
					staticLayout.setAlignReferencePoint(new Point(0,bounds.centerY()));
				}
				staticLayout.drawLayout(canvas);
			}else{
				if(staticLayout == null){
					// Landscape uses three lines: the number at 20sp, then the label and the unit
					// each on its own 11sp line.
					AutoSizeTextLayout.TextSettings textSettings = new AutoSizeTextLayout.TextSettings(paint, AutoSizeTextLayout.ALIGN_CENTER, 3, 1.2f, bounds.width() / 3);
					textSettings.appendText(primary + "\n").setTextSize(LayoutUtils.sp2px(20)).setTextColor(Color.WHITE);
					textSettings.appendText(firstLine+"\n").setTextColor(Color.WHITE).setTextSize(LayoutUtils.sp2px(11));
					textSettings.appendText(secondLine).setTextColor(Color.WHITE).setTextSize(LayoutUtils.sp2px(11));
					staticLayout = new AutoSizeTextLayout(textSettings);
					staticLayout.setAlignReferencePoint(new Point(0,bounds.centerY()));
				}
				staticLayout.drawLayout(canvas);
			}
			
		}

		private void drawDividers(Canvas canvas){
			final int margin = LayoutUtils.dp2px(25);
			paint.setColor(GlobalUtil.getResources().getColor(R.color.divided_line_h));
			// Dividers sit at one and two thirds of the width, between the columns. For a width of
			// 600 they are at x=200 and x=400, running from 25dp down to the height minus 25dp.
			canvas.drawLine(bounds.width() / 3f, margin, bounds.width() / 3f, bounds.height() - margin, paint);
			canvas.drawLine(bounds.width() / 3f * 2f, margin, bounds.width() / 3f * 2f, bounds.height() - margin, paint);
		}
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			// Only landscape draws dividers; portrait columns are separated by spacing alone.
			if (landscape) {
				drawDividers(canvas);
			}
			// save and restore undo the three translations, so later drawing on this canvas starts
			// from the original origin.
			canvas.save();
			// draw farthest
			canvas.translate(bounds.width() / 6f, 0);
			// The translations accumulate (width/6, then width/3 twice), placing column centres at
			// 1/6, 1/2 and 5/6 of the width, e.g. 100, 300 and 500 for a width of 600.
			drawColumn(canvas, maxDistance, "单次最远","(公里)",farthestText);
			// draw distance
			canvas.translate(bounds.width() / 3f, 0);
			drawColumn(canvas, totalDistance, "累计里程", "(公里)", distanceText);
			// draw footprint
			canvas.translate(bounds.width() / 3f, 0);
			drawColumn(canvas, totalCitys, "足迹遍布","(个)", footprintText);
			canvas.restore();
		}
		
		@Override
		public int getMinimumHeight() {
			// Reports the intrinsic height as the minimum, so a view using this background is not
			// measured shorter than that height.
			return getIntrinsicHeight();
		}
	}

}

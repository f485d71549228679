/*
 * Shows the pair of arrows used while switching between POIs and reports a tap on either arrow to
 * one SelectListener as SIDE_LEFT or SIDE_RIGHT. Visibility comes from two flags: panelHidden,
 * which is re-read from whether the annotation bubble is showing, and panelEnabled, which is
 * applied only outside portrait. refreshPanelVisibility combines the two, and appear runs it again
 * each time the viewer appears. Annotation lookup and view injection go to delegates that
 * ChangePoiSelectViewerAspect creates on first use. The set...ArrowSelected methods enable and
 * disable the arrow Views.
 */
package com.ellaza.android.viewer;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * 切换poi时候的箭头提示
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_change_poi_select })
public class ChangePoiSelectViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	// Runs the initialization advice of ChangePoiSelectViewerAspect.
	public ChangePoiSelectViewer() {
		ChangePoiSelectViewerAspect.aspectOf().registerPanelEvent(Factory.makeJP(null, this, this));
	}
	/** 向左选择 */
	public static final int SIDE_LEFT = 1;
	/** 向右选择 */
	public static final int SIDE_RIGHT = 2;
	
	/** 左边的箭头 */
	@FieldId(R.id.iv_poi_select_left)
	View leftArrowView;
	/** 右边的箭头 */
	@FieldId(R.id.iv_poi_select_right)
	View rightArrowView;

	/** 开关标志位 */
	private boolean panelEnabled = true;
	/** 是否被隐藏 */
	private boolean panelHidden = false;
	
	// Both delegates start as null, are created on the first call that needs them, and are then
	// reused.
	private AnnotationReader annotationDelegate;
	private InjectViewListener injectViewDelegate;
	
	// When this is null, taps on the arrows are ignored.
	private SelectListener selectListener;
	
	/** 向左向右选择的点击事件 */
	public interface SelectListener {
		/**
		 * 当左\右箭头被选择时候的回调
		 * @param side <code>SIDE_LEFT</code>、<code>SIDE_RIGHT</code>
		 */
		public void onSideSelected(int side);
	}
	
	// Needs the injected arrow Views, so it runs only on the first appear and attaches each
	// listener once.
	private void bindClickListeners() {
		leftArrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					selectListener.onSideSelected(SIDE_LEFT);
				}
			}
		});
		rightArrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					selectListener.onSideSelected(SIDE_RIGHT);
				}
			}
		});
		
	}
	
	@Override
	public void appear() {
		// Refreshes panelHidden before the landscape check below reads it.
		refreshPanelVisibility();
		if (isInitViewer()) {
			bindClickListeners();
		}
		// In landscape the same two flags are applied again, with the same result. In portrait
		// only the bubble decides: with panelEnabled false and no bubble, the panel stays VISIBLE.
		if (isNotPortrait()){
			if(panelEnabled&&(!panelHidden)){
				getContentView().setVisibility(View.VISIBLE);
				return;
			}else{
				getContentView().setVisibility(View.GONE);
				return;
			}
		}
		
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			annotationDelegate = ChangePoiSelectViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}
	
	/** 同时启用左右 */
	public void enableBothArrows() {
		leftArrowView.setEnabled(true);
		rightArrowView.setEnabled(true);
	}
	/** 设置左箭头选中 */
	public void setLeftArrowSelected(boolean selected) {
		// true only enables the left arrow and leaves the right one as it is. false disables the
		// left arrow and enables the right one, so one arrow stays usable.
		if (selected) {
			leftArrowView.setEnabled(true);
		} else {
			leftArrowView.setEnabled(false);
			rightArrowView.setEnabled(true);
		}
	}

	@Override
	public void injectView() {
		// This delegate is shared with injectViewToSubViewer, and whichever method runs first
		// creates it.
		if (injectViewDelegate == null) {
			injectViewDelegate = ChangePoiSelectViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
			injectViewDelegate = ChangePoiSelectViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}
	
	/** 设置选择回调 */
	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}
	
	/** 设置右箭头是否选中 */
	public void setRightArrowSelected(boolean selected) {
		// This mirrors setLeftArrowSelected: false disables the right arrow and re-enables the
		// left one.
		if (selected) {
			rightArrowView.setEnabled(true);
		} else {
			rightArrowView.setEnabled(false);
			leftArrowView.setEnabled(true);
		}
	}
	
	/** 设置开关标志位 */
	public void setPanelEnabled(boolean enabled){
		// Only read in landscape, by appear and refreshPanelVisibility.
		panelEnabled = enabled;
	}

	@PageTrigger(R.id.annotation_show)
	public void refreshPanelVisibility() {
		panelHidden = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
		// Example: bubble hidden, landscape, panelEnabled false gives GONE. The same state in
		// portrait gives VISIBLE.
		getContentView().setVisibility(panelHidden || (isNotPortrait() && !panelEnabled) ? View.GONE : View.VISIBLE);
	}
}

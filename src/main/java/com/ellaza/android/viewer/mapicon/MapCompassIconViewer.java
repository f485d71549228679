/*
 * Draws the map's compass icon, turned against the camera heading, and decides when it is shown.
 * The constructor takes the shared CompassController and ViewStateController, then in a finally
 * block hands its initialization join point to MapCompassIconViewerAspect.storeCompassEvents. The
 * first getAnnotation call lazily creates an AnnotationReader from the aspect. Visibility depends
 * on whether the compass is enabled, whether the panel is shown, the map state and real-3D
 * availability. A click toggles the compass through MapController before the base click handling
 * runs.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.CompassController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.ViewStateController;
import com.ellaza.android.intermediate.map.MapCameraController;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>概述：指南针。</p>
 * <p>功能：在右侧面板显示指南针图标。</p>
 */
public class MapCompassIconViewer extends BaseMapIconViewer {

	/**
	 * Static and final, and assigned in the static block only after ajc$preClinit has built the
	 * constructor's static join point.
	 */
	private static final MapCameraController mapCameraController;
	private CompassController compassController;
	/**
	 * 这是view的状态
	 */
	private ViewStateController viewState;
	
	/**
	 * Null until the first getAnnotation call, which creates it and then reuses it.
	 */
	private AnnotationReader annotationReader;
	
	@Override
	protected boolean isCompassEnabled() {
		return true;
	}
	
	@Override
	protected Drawable getIconDrawable() {
		// 背景为空
		return null;
	}

	/**
	 * 获取指南针图标是否可见
	 * @return 指南针图标是否可见
	 */
	public boolean isContentVisible() {
		// Returns false when no content view exists yet. Otherwise only VISIBLE counts, so
		// INVISIBLE and GONE both read as hidden.
		View contentView = getContentView();
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 刷新显示
	 */
	@PageTrigger({R.id.event_navi_stay_pre_handle, R.id.event_navi_emu_cancel,R.id.event_navi_stop})
	public void onRefreshEvent() {
		updateVisibility();
	}
	
	@Override
	public void appear() {
		super.appear();
		compassController.updateCompass();
	}
	
	@Override
	public Annotation getAnnotation(Class type) {
		if (annotationReader == null) {
			annotationReader = MapCompassIconViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationReader.getAnnotation(type);
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_compass;
	}
	
	/**
	 * Overwritten on every drawForeground call with the icon size last computed there.
	 */
	private int[] iconSize2 ;
	/**
	 * Set in ajc$preClinit from the static block, so it is ready before any constructor runs.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint;

	public MapCompassIconViewer() {
		// Built before the controller fields are assigned, so the finally block always has a join
		// point to pass on.
		JoinPoint constructorJoinPoi = Factory.makeJP(constructorJoinPoint, this, this);
		try {
			compassController = CompassController.CompassHolder.INSTANCE;
			viewState = ViewStateController.getInstance();
		} finally {
			// In a finally block, so it still runs if either controller lookup throws.
			MapCompassIconViewerAspect.getInstance().storeCompassEvents(constructorJoinPoi);
		}
	}

	@Override
	protected void drawForeground(Canvas canvas, int[] iconSize) {

		int id = 0;
		// If either navigation check is true, the navi icon is chosen. Otherwise orientation picks
		// the landscape icon or the portrait icon.
		boolean isShowBlue = NaviController.InstanceHolder.INSTANCE.isFrontNavi2() || NaviController.InstanceHolder.INSTANCE.isElectronEyeCenterPage();

		if (isShowBlue) {
			id = R.drawable.icon_map_compass_navi;
		} else {
			if (isNotPortrait()) {
				id = R.drawable.icon_map_compass_land;
			} else {
				id = R.drawable.icon_map_compass;
			}
		}
		Drawable drawable = ContextCompat.getDrawable(getContext(), id);

		// the view's own size: a window's canvas (software drawing) is larger than the view
		int canvasWidth = getContentView().getWidth();
		int canvasHeight = getContentView().getHeight();
		// This center is the pivot for the rotation below, so the icon spins in place.
		int centerX = canvasWidth / 2;
		int centerY = canvasHeight / 2;

		int[] iconSize2 = computeIconSize();
		this.iconSize2 = iconSize2;
		// Centers the icon in the view. For example, a 100-wide view and a 60-wide icon give iconL
		// 20 and iconR 80.
		int iconL = (canvasWidth - iconSize2[0]) / 2;
		int iconT = (canvasHeight - iconSize2[1]) / 2;
		int iconR = iconL + iconSize2[0];
		int iconB = iconT + iconSize2[1];

		drawable.setBounds(new Rect(iconL, iconT, iconR, iconB));
		// The canvas is rotated by the negated heading around the view center before drawing. A
		// heading of 90 turns the icon -90 degrees, opposite to the camera.
		canvas.rotate(-mapCameraController.getHeading(), centerX, centerY);

		drawable.draw(canvas);
	}
	
	@Override
	public void onClick(View v) {
		// Switches the compass before the base class handles the click.
		MapController.InstanceHolder.INSTANCE.compassSwitch();
		super.onClick(v);
	}

	@Override
	protected void applyLayoutByOrientation() {
		if (isNotPortrait()) {
			constraintHelper.resetRightPosition();
		} else {
			constraintHelper.updateNaviPanel();
		}
	}
	
	@Override
	protected void updateVisibility() {
		View contentView = getContentView();
		if (contentView == null) {
			return;
		}
		// Real-3D availability forces isMapState to false. So whenever it is available the icon is
		// GONE, even if the compass is enabled.
		boolean realUp = Real3dController.getInstance().isAvailable();
		boolean isMapState = viewState.isMapState() && !realUp;
		if(compassController.isCompassEnabled() && constraintHelper.isPanelShown() && isMapState) {
			// invalidate makes the view redraw, so drawForeground repaints with the current
			// heading.
			contentView.setVisibility(View.VISIBLE);
			contentView.invalidate();
		} else if(realUp){
			contentView.setVisibility(View.GONE);
		} else {
			// INVISIBLE, unlike GONE, still keeps the view's space in the layout.
			contentView.setVisibility(View.INVISIBLE);
		}
	}
	
	static {
		// Runs first, so constructorJoinPoint exists before mapCameraController is fetched and
		// before any instance is built.
		ajc$preClinit();
		mapCameraController = MapCameraController.getInstance();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("MapCompassIconViewer.java", MapCompassIconViewer.class);
		constructorJoinPoint = factory.makeSJP("initialization",factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.MapCompassIconViewer", "", "", ""),30);
	}
	
}

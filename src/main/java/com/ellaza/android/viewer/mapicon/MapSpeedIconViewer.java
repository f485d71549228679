/*
 * Draws the current car speed as a number over a background icon, plus a unit label. Icon and text
 * colour change when the speed is above the limit of the first camera from
 * ElectronicEyeAlertManager. The constructor loads colours and drawables, then registers, through
 * MapSpeedIconViewerAspect, a listener that calls onSpeedUpdate on car speed events, which reruns
 * updateVisibility. Each drawForeground records the view size and the speed, then refreshes the
 * paints and draws icon, number and unit in that order. The view is shown only while navigating
 * with the panel shown.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.CarSpeedController;
import com.ellaza.android.manager.electroniceye.ElectronicEyeAlertManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.navi.CameraData;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;

public class MapSpeedIconViewer extends BaseMapIconViewer {
	private static final String SPEED_UNIT = "km/h";

	private Drawable normalDrawable;
	private Drawable overSpeedDrawable;

	private int canvasWidth;
	private int canvasHeight;

	/**
	 * Speed recorded on the last draw; isOverSpeed and the drawn text both use this value.
	 */
	private int currentSpeed;

	private int speedTextY;
	private int unitTextY;

	private int normalColor;
	private int overSpeedColor;

	private Paint speedPaint;
	private Paint unitPaint;

	private int speedTextSize;
	private int unitTextSize;
	

	public MapSpeedIconViewer() {
		normalColor = GlobalUtil.getResources().getColor(R.color.FC30);
		overSpeedColor = GlobalUtil.getResources().getColor(R.color.BC31);
		
		overSpeedDrawable = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_map_speed_over);
		normalDrawable = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_map_speed_normal);
	

		// Runs the initialization advice of MapSpeedIconViewerAspect.
	

		MapSpeedIconViewerAspect.getInstance().registerEventListener(Factory.makeJP(null, this, this));
	}

	@PageTrigger(page = @PageMapping(PageProcess.START), value = R.id.event_car_speed_update)
	public void onSpeedUpdate() {
		updateVisibility();
	}

	@Override
	protected Drawable createBackgroundDrawable() {
		// A fully transparent colour, so only the foreground icon is visible.
		return new ColorDrawable(0);
	}

	@Override
	protected void drawForeground(Canvas canvas, int[] location) {
		// Size and speed are captured once per draw, so the icon, number and unit all use the same
		// snapshot.
		// the view's own size: a window's canvas (software drawing) is larger than the view
		canvasWidth = getContentView().getWidth();
		canvasHeight = getContentView().getHeight();
		currentSpeed = CarSpeedController.getInstance().getSpeed();

		refreshPaints();
		drawIcon(canvas, location);
		drawSpeedValue(canvas);
		drawUnit(canvas);
	}

	private void drawIcon(Canvas canvas, int[] location) {
		Drawable drawable = normalDrawable;
		if (isOverSpeed(currentSpeed)) {
			drawable = overSpeedDrawable;
		}

		// The icon fills the whole view, stretched to its width and height.
		drawable.setBounds(0, 0, canvasWidth, canvasHeight);
		drawable.draw(canvas);
	}

	private void refreshPaints() {
		initPaints();
	}

	/**
	 * Paints and sizes are built once. Colours are reset to normal on every call and then switched
	 * to the over-speed colour when needed, so they go back to normal once the speed drops.
	 */
	private void initPaints() {
		if (speedPaint == null) {
			speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			speedPaint.setFakeBoldText(true);
			speedTextSize = LayoutUtils.dp2px(20.0F);
			// Target for the number's vertical centre: 25 dp from the top (5 dp plus 20 dp).
			speedTextY = LayoutUtils.dp2px(5.0F) + LayoutUtils.dp2px(20.0F);
			speedPaint.setTextSize(speedTextSize);
			speedPaint.setTextAlign(Paint.Align.CENTER);
		}
		speedPaint.setColor(normalColor);

		if (unitPaint == null) {
			unitTextSize = LayoutUtils.dp2px(9.0F);
			unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			unitPaint.setTextSize(unitTextSize);
			unitPaint.setTextAlign(Paint.Align.CENTER);
		}
		unitPaint.setColor(normalColor);

		if (isOverSpeed(currentSpeed)) {
			unitPaint.setColor(overSpeedColor);
			speedPaint.setColor(overSpeedColor);
		}
	}

	private boolean isOverSpeed(int speed) {
		ElectronicEyeAlertManager manager = ElectronicEyeAlertManager.getInstance();
		CameraData camera = manager.getFirstCamera();
		// No camera or a limit of 0 never counts as over speed. Otherwise the test is strictly
		// greater than, so 60 under a 60 limit is normal and 61 is over.
		if (camera != null && camera.speedLimit != 0 && speed > camera.speedLimit) {
			return true;
		}
		return false;
	}

	private void drawSpeedValue(Canvas canvas) {
		int x = canvasWidth / 2;
		Paint.FontMetrics metrics = speedPaint.getFontMetrics();
		// Centres the text vertically on speedTextY. With font top -20 and bottom 5, half the
		// height is 12.5, and minus 5 that gives 7.5, so the truncated baseline is 7 px below
		// speedTextY.
		int baseline = (int) (speedTextY + (metrics.bottom - metrics.top) / 2.0F - metrics.bottom);

		canvas.drawText(String.valueOf(currentSpeed), x, baseline, speedPaint);
	}

	private void drawUnit(Canvas canvas) {
		// Places the unit's vertical centre about 16.5 dp above the bottom edge (8 dp plus 8.5
		// dp). It is recomputed on each draw from the current height.
		unitTextY = canvasHeight - LayoutUtils.dp2px(8.0F) - LayoutUtils.dp2px(8.5F);
		int x = canvasWidth / 2;
		Paint.FontMetrics metrics = unitPaint.getFontMetrics();
		int baseline = (int) (unitTextY + (metrics.bottom - metrics.top) / 2.0F - metrics.bottom);

		canvas.drawText(SPEED_UNIT, x, baseline, unitPaint);
	}

	@Override
	protected void applyLayoutByOrientation() {
		// Only non-portrait orientations move the icon, through resetRightPosition; portrait keeps
		// its layout.
		if (isNotPortrait()) {
			constraintHelper.resetRightPosition();
		}
	}

	@Override
	protected void updateVisibility() {
		// invalidate after showing forces a redraw with the latest speed.
		if (CarSpeedController.getInstance().getNaviGating() && constraintHelper.isPanelShown()) {
			getContentView().setVisibility(View.VISIBLE);
			getContentView().invalidate();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the view directly; showing also invalidates the background drawable.
	 */
	private void setIconVisible(boolean visible) {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " -->> " + visible);
		}

		if (visible) {
			getContentView().setVisibility(View.VISIBLE);
			getContentView().getBackground().invalidateSelf();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	protected Drawable getIconDrawable() {
		return null;
	}

	@Override
	public void appear() {
		super.appear();
		// Visibility is recomputed only when isViewChange reports a change.
		if (isViewChange()) {
			updateVisibility();
		}
	}

	@Override
	protected boolean isCompassEnabled() {
		return true;
	}

	@Override
	public int getViewId() {
		return R.id.id_map_icon_speed;
	}

	private AnnotationReader annotationReader;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationReader == null) {
			annotationReader = MapSpeedIconViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return annotationReader.getAnnotation(annotationClass);
	}
}

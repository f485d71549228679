/*
 * Paints a GPS badge over the BackgroundDrawable base. While the global GPS status is closed or
 * just opened, it shows a weak-signal icon with the text "弱". Otherwise it shows the satellite
 * count from GpsInfoController next to the normal icon. Status and count are read on each draw, so
 * the owner changes the picture by calling invalidateSelf. The landscape flag only selects the
 * intrinsic height, while the draw offsets follow the global OrientationUtils check.
 */
package com.ellaza.android.viewer.starmap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtils;

public class GpsSignalDrawable extends BackgroundDrawable {
	private GpsSignalViewer.ESatelliteStatus satelliteStatus;
	private boolean landscape;
	private int signalLevel;
	private Drawable normalDrawable;
	private Drawable weakDrawable;

	/**
	 * Both icons are loaded once here, and draw only sets their bounds before painting them.
	 */
	public GpsSignalDrawable() {
		Resources res = GlobalUtil.getResources();
		normalDrawable = res.getDrawable(R.drawable.electron_gps_normal);
		weakDrawable = res.getDrawable(R.drawable.electron_gps_weak);
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setSatelliteStatus(GpsSignalViewer.ESatelliteStatus satelliteStatus) {
		this.satelliteStatus = satelliteStatus;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}

	@Override
	public void draw(Canvas canvas) {
		// The base background is painted first, so the text and icon appear on top of it.
		super.draw(canvas);
		Rect rect = getBounds();
		StarMapController.GpsConnectStatus gpsConnectStatus = StarMapController.StarMapHolder.INSTANCE.getGpsStatus();
		// GPS_CLOSE and GPS_OPEN both lead to the weak-signal picture, and every other status
		// shows the satellite count.
		if (gpsConnectStatus == StarMapController.GpsConnectStatus.GPS_CLOSE || gpsConnectStatus == StarMapController.GpsConnectStatus.GPS_OPEN) {
			TextPaint signalTextPaint = new TextPaint();
			signalTextPaint.setAntiAlias(true);
			signalTextPaint.setTextSize(LayoutUtils.sp2px(12f));
			signalTextPaint.setColor(LayoutUtils.getColorById(R.color.BC31));
			Paint.FontMetrics signalMetrics = signalTextPaint.getFontMetrics();
			String signalText = "弱";
			float signalWidth = signalTextPaint.measureText(signalText);
			// The text is right-aligned 10dp in from the bounds width. For example, a width of
			// 200px at density 3 (10dp = 30px) with text 36px wide gives x = 200 - 30 - 36 = 134.
			int x2 = rect.width() - LayoutUtils.dp2px(10f) - (int) signalWidth;
			int y2;
			if(OrientationUtils.isLandscape()){
				// The baseline is the top offset plus the absolute font-metrics top, so the glyph
				// tops sit that offset below the bounds top. The offset is 18.5dp in landscape and
				// 12dp otherwise.
				y2 = rect.top + LayoutUtils.dp2px(18.5f) + (int) Math.abs(signalMetrics.top);
			}else{
				y2 = rect.top + LayoutUtils.dp2px(12f) + (int) Math.abs(signalMetrics.top);
			}
			canvas.drawText(signalText, x2, y2, signalTextPaint);

			// The icon sits at its intrinsic size, with its right edge 25dp in from the bounds
			// width, just left of the text.
			int left2 = rect.width() - LayoutUtils.dp2px(25f) - weakDrawable.getIntrinsicWidth();
			int top2;
			if (OrientationUtils.isLandscape()) {
				top2 = rect.top + LayoutUtils.dp2px(18f);
			} else {
				top2 = rect.top + LayoutUtils.dp2px(12f);
			}
			Rect signalRect = new Rect(left2, top2, left2 + weakDrawable.getIntrinsicWidth(), top2 + weakDrawable.getIntrinsicHeight());
			weakDrawable.setBounds(signalRect);
			weakDrawable.draw(canvas);
		} else {
			TextPaint satellitePaint = new TextPaint();
			satellitePaint.setAntiAlias(true);
			satellitePaint.setTextSize(LayoutUtils.sp2px(14f));
			satellitePaint.setColor(LayoutUtils.getColorById(R.color.BC36));
			Paint.FontMetrics satelliteMetrics = satellitePaint.getFontMetrics();
			// The width is measured on one digit only, so x stays the same whatever the count. A
			// two-digit count such as 12 reaches one digit further to the right.
			String satelliteText = "8";
			float satelliteWidth = satellitePaint.measureText(satelliteText);
			int x1 = rect.width() - LayoutUtils.dp2px(10f) - (int) satelliteWidth;
			int y1 = rect.top + LayoutUtils.dp2px(10f) + (int) Math.abs(satelliteMetrics.top);
			canvas.drawText("" + GpsInfoController.InstanceHolder.INSTANCE.getSatelliteCount(), x1, y1, satellitePaint);

			int left1 = rect.width() - LayoutUtils.dp2px(25f) - normalDrawable.getIntrinsicWidth();
			int top1 = rect.top + LayoutUtils.dp2px(10f);
			Rect satelliteRect = new Rect(left1, top1, left1 + normalDrawable.getIntrinsicWidth(), top1 + normalDrawable.getIntrinsicHeight());
			normalDrawable.setBounds(satelliteRect);
			normalDrawable.draw(canvas);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		if (landscape) {
			return LayoutUtils.getPxByDimens(R.dimen.star_map_gps_icon_height_land);
		}
		return LayoutUtils.getPxByDimens(R.dimen.star_map_gps_icon_height);
	}

	@Override
	public int getIntrinsicWidth() {
		return LayoutUtils.getPxByDimens(R.dimen.star_map_gps_icon_width);
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	/**
	 * Every state change triggers a repaint, and isStateful returning true is what makes the
	 * framework pass those changes in.
	 */
	@Override
	protected boolean onStateChange(int[] state) {
		invalidateSelf();
		return true;
	}

	@Override
	public boolean isStateful() {
		return true;
	}
}

/*
 * Shows the map compass as a square button kept at the top-left of the map viewport. Its
 * background is a CompassDrawable that paints a background image and a compass icon turned by the
 * negative camera heading, so the icon counter-rotates as the map turns. appear registers the
 * alignment once. On each orientation change it resizes the view, installs a new drawable, binds
 * the click that calls compassSwitch and asks the controller to update. The compass-update event
 * then shows or hides the view from isCompassEnabled, and that event is registered by
 * MapCompassViewerAspect from the constructor.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.CompassController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.OrientationUtils;
import org.aspectj.runtime.reflect.Factory;

public class MapCompassViewer extends ViewerBase {
    private static final MapCameraController mapCamera = MapCameraController.getInstance();
	private CompassController controller;
	
	/**
	 * Keeps the view OM10 pixels in from the viewport's left and top edges. The alignment is
	 * registered with ViewAlignmentShifter using 1000 as its second argument.
	 */
	private void setupAlignment() {
        ViewAlignmentShifter.Alignment align = new ViewAlignmentShifter.Alignment(getContentView());
        align.setAlign(new ViewAlignmentShifter.Align(MapViewer.MapRectProvider.InstanceHolder.viewportInstance, ViewAlignmentShifter.Mode.AlginLeft,
                LayoutUtils.getPxByDimens(R.dimen.OM10)));
        align.setAlign(new ViewAlignmentShifter.Align(MapViewer.MapRectProvider.InstanceHolder.viewportInstance, ViewAlignmentShifter.Mode.AlginTop,
                LayoutUtils.getPxByDimens(R.dimen.OM10)));
        ViewAlignmentShifter.getInstance().addAlignment(align, 1000);
    }
	
	public MapCompassViewer() {
		controller = CompassController.InstanceHolder.instance;
		// Runs the initialization advice of MapCompassViewerAspect.
		MapCompassViewerAspect.aspectOf().afterInitialization(Factory.makeJP(null, this, this));
	}
	
	private void bindClickListener() {
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapController.InstanceHolder.instance.compassSwitch();
			}
		});
	}

	/**
	 * Hiding uses GONE, so the view takes no layout space. Showing also invalidates it, so the
	 * icon is redrawn with the current heading.
	 */
	private void setCompassVisible(boolean enabled) {
		if (enabled) {
			getContentView().setVisibility(View.VISIBLE);
			getContentView().invalidate();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}
	
	@Override
	public void appear() {
	    if (isInitViewer()) {
	        setupAlignment();
	    }
		// Non-portrait layouts use ITEM_H4 for both sides and portrait uses CT1. Width always
		// equals height, which CompassDrawable relies on when it centers the icon using the width
		// alone.
		if (isOrientationChange()) {
			int width;
			int height;
			if (isNotPortrait()) {
				width = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
				height = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
			} else {
				width = LayoutUtils.getPxByDimens(R.dimen.CT1);
				height = LayoutUtils.getPxByDimens(R.dimen.CT1);
			}
			getContentView().getLayoutParams().width = width;
			getContentView().getLayoutParams().height = height;
			// A new drawable is needed on each change because CompassDrawable picks its images and
			// icon size from the orientation only in its constructor.
			DeviceUtil.setBackground(getContentView(), new CompassDrawable());
			
			bindClickListener();
			
			controller.updateCompass();
		}
	}
	
	@PageTrigger(R.id.event_compass_update)
	public void onCompassUpdate() {
		setCompassVisible(controller.isCompassEnabled());
	}

	private static class CompassDrawable extends Drawable {
		private int compassSize;
		private int offset;
		Rect compassRect;
		private Drawable backgroundDrawable;
		private Drawable compassDrawable;

		public CompassDrawable() {
			if (OrientationUtils.isLandscape()) {
				backgroundDrawable = GlobalUtil.getResources().getDrawable(R.drawable.bg_map_icon_land_normal);
				compassDrawable = GlobalUtil.getResources().getDrawable(R.drawable.icon_map_compass_land);
				compassSize = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
			} else {
				backgroundDrawable = GlobalUtil.getResources().getDrawable(R.drawable.bg_map_icon_normal);
				compassDrawable = GlobalUtil.getResources().getDrawable(R.drawable.icon_map_compass);
				compassSize = LayoutUtils.getPxByDimens(R.dimen.IS2);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The centering is computed only while offset is 0, normally on the first draw. For
			// example, bounds 100 wide with compassSize 60 give offset 20 and an icon rect of
			// (20,20,80,80), which later draws reuse.
			if (offset == 0) {
				offset = (bounds.width() - compassSize) / 2;
				compassRect = new Rect(offset, offset, offset + compassSize, offset + compassSize);
			}

			// 背景图
			backgroundDrawable.setBounds(bounds);
			compassDrawable.setBounds(compassRect);
			backgroundDrawable.draw(canvas);

			// 指南针图
			canvas.save();
			// Rotating about the bounds center inside save/restore turns only the icon and leaves
			// the canvas unrotated for anything drawn after it.
			canvas.rotate(-mapCamera.getHeading(), bounds.centerX(), bounds.centerY());
			compassDrawable.draw(canvas);
			canvas.restore();
		}

		@Override
		public void setBounds(Rect bounds) {
			super.setBounds(bounds);
		}
	}
}

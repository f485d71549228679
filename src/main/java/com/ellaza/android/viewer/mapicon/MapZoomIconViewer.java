/*
 * Draws a combined zoom control on the map: one view whose top half zooms in and whose bottom half
 * zooms out. computeViewSize doubles the height, drawForeground splits the view into two equal
 * halves and paints a state-dependent drawable in each, and a touch listener bound in appear maps
 * each touch to a half with hitTest and zooms on release. Page events refresh the limit flags and
 * redraw. They also decide whether the control is shown at all, based on the current page and
 * navigation state.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import androidx.core.content.ContextCompat;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

public class MapZoomIconViewer extends BaseMapIconViewer {
    
    private AnnotationReader annotationProvider;

    /**
     * Codes returned by hitTest and kept in pressedZone; 0 means no half was hit.
     */
    private static final int zoomInCode = 100;

    private static final int zoomOutCode = 101;

    /**
     * A negative attribute means the state must be absent, so stateNormal matches enabled and not
     * pressed, and stateDisabled matches any state without enabled.
     */
    private final int[] statePressed = new int[] { android.R.attr.state_enabled,
            android.R.attr.state_pressed };

    private final int[] stateNormal = new int[] { android.R.attr.state_enabled,
            -android.R.attr.state_pressed };

    private final int[] stateDisabled = new int[] { -android.R.attr.state_enabled };

    private Drawable zoomInDrawable;

    private Drawable zoomOutDrawable;

    private Rect zoomInBounds = new Rect();

    private Rect zoomOutBounds = new Rect();

    private int viewWidth;

    private int viewHeight;

    /**
     * The half under the last touch event, or 0. drawForeground reads it to choose the pressed
     * drawable, and it is reset to 0 after ACTION_UP.
     */
    private int pressedZone;

    /**
     * Filled by refreshCanZoom: canZoomIn holds whether the map is at its maximum zoom and
     * canZoomOut whether it is at its minimum. A true value draws that half as disabled.
     */
    private boolean canZoomIn = false;

    private boolean canZoomOut = false;

    public MapZoomIconViewer() {
        // Runs the initialization advice of MapZoomIconViewerAspect.
        MapZoomIconViewerAspect.aspectOf().storeViewerEvents(Factory.makeJP(null, this, this));
    }

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProvider == null) {
            annotationProvider = MapZoomIconViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    /**
     * 检测缩放
     */ 
    private int hitTest(float touchX, float touchY) {
        // Rect.contains excludes the right and bottom edges, and the casts truncate. With a height
        // of 200, a touch at y 99.9 becomes 99 and hits zoom in, while y 100 falls to zoom out.
        // Before the first drawForeground both rects are empty, so every touch returns 0.
        final Rect zoomInBounds = this.zoomInBounds;
        if (zoomInBounds.contains((int)touchX, (int)touchY)) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, "CLICK_PLUS -->> ");
            }
            return zoomInCode;
        }
        if (zoomOutBounds.contains((int)touchX, (int)touchY)) {
        	if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, "CLICK_MINUS -->> ");
            }
            return zoomOutCode;
        }
        return 0;
    }

    @PageTrigger(R.id.event_ui_change)
    public void refresh() {
        refreshCanZoom();
        invalidateButtons();
    }

    @PageTrigger(value = { R.id.event_navi_real3d_update, R.id.event_after_eyeshowed,
            R.id.event_annotation_show_update }, page = @PageMapping(PageProcess.START))
    public void updateVisibilityOnNavi() {
        // Only the map page can show the control; on any other page it is hidden regardless of
        // navigation state.
        boolean pageViewerIsMapPageViewer =
                BackStackManager.getInstance().getCurrent().getViewer() instanceof MapPageViewer;
        if (pageViewerIsMapPageViewer) {
            boolean notNaviOrEyeTrack =
                    !NaviStatus.TRACK_NAVI.isActive() && !NaviStatus.TRACK_ELECTRON_EYE.isActive();
            boolean isAnnotation = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
            if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                Log.i(LogTag.UI, " -->> isNaviOrEyeTrack： " + notNaviOrEyeTrack + "\n isAnnotation："
                        + isAnnotation);
            }
            // Shown when neither tracked navigation nor electronic-eye tracking is active, or when
            // an annotation bubble is showing even during tracking.
            if (notNaviOrEyeTrack || isAnnotation) {
                setButtonsVisible(true);
            } else {
                setButtonsVisible(false);
            }
        } else {
            setButtonsVisible(false);
        }
    }

    private void refreshCanZoom() {
        canZoomIn = MapController.InstanceHolder.INSTANCE.isAtMaxZoom();
        canZoomOut = MapController.InstanceHolder.INSTANCE.isAtMinZoom();
    }

    public void invalidateButtons() {
        // Redraws by invalidating the background drawable, so the content view must already have a
        // background; a null one would throw here.
        getContentView().getBackground().invalidateSelf();
    }

    private void loadDrawables() {
        if (isNotPortrait()) {
            zoomInDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomin_land_bg);
            zoomOutDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomout_land_bg);
        } else {
            zoomInDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomin_bg);
            zoomOutDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomout_bg);
        }
    }

    @Override
    public void appear() {
        super.appear();
        // The limit flags are refetched only on a layout change; otherwise they keep their values
        // until the next event_ui_change refresh.
        if (isLayoutChange()) {
            refreshCanZoom();
        }
        // Called on every appear; setOnTouchListener keeps a single listener, so the new one
        // replaces the last.
        bindTouchListener();
    }
    
    @Override
    public int getViewId() {
        return R.id.id_map_icon_zoom;
    }

    @Override
    protected void drawForeground(Canvas canvas, int[] statesDuringAnimation) {
        super.drawForeground(canvas, statesDuringAnimation);
        // Drawables are reloaded on every draw, so a switch between portrait and other layouts
        // picks the matching images.
        loadDrawables();
        
        // the view's own size: a window's canvas (software drawing) is larger than the view
        viewWidth = getContentView().getWidth();
        viewHeight = getContentView().getHeight();
        // The halves use integer division: with a height of 201, zoom in covers rows 0 to 99 and
        // zoom out covers rows 100 to 200.
        zoomInBounds.set(0, 0, viewWidth, viewHeight / 2);
        zoomOutBounds.set(0, viewHeight / 2, viewWidth, viewHeight);
        // Only a half that is not at its limit gets the pressed look; the other half is drawn
        // normal.
        if (pressedZone == zoomInCode && !canZoomIn) {
            zoomInDrawable.setState(statePressed);
            zoomOutDrawable.setState(stateNormal);
        } else if (pressedZone == zoomOutCode && !canZoomOut) {
            zoomOutDrawable.setState(statePressed);
            zoomInDrawable.setState(stateNormal);
        } else {
            zoomInDrawable.setState(stateNormal);
            zoomOutDrawable.setState(stateNormal);
        }
        // state disabled takes precedence
        if (canZoomIn) {
            // setState replaces the state set above, so this half is drawn disabled even when it
            // is the pressed one.
            zoomInDrawable.setState(stateDisabled);
        }
        if (canZoomOut) {
            zoomOutDrawable.setState(stateDisabled);
        }
        
        // draw both buttons
        zoomOutDrawable.setBounds(zoomOutBounds);
        zoomInDrawable.setBounds(zoomInBounds);
        
        zoomInDrawable.draw(canvas);
        zoomOutDrawable.draw(canvas);
    }
    
    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(0);
    }

    @Override
    protected int[] computeViewSize() {
        int[] size = super.computeViewSize();
        // Width is kept and height doubled, so a base size of 60 by 60 becomes 60 by 120, giving
        // one icon-sized half per button.
        return new int[] { size[0], size[1] * 2 };
    }

    @Override
    protected void applyLayoutByOrientation() {
        if (isTargetLayout("layout_portrait")) {
            constraintHelper.updateNaviPanel();
        } else if (isTargetLayout("layout_landscape")) {
            constraintHelper.resetRightPosition();
        } else if (isTargetLayout("layout_square")) {
            constraintHelper.resetBottomPosition();
        }
    }

    @Override
    protected Drawable getIconDrawable() {
        // There is no single icon; both buttons are painted by drawForeground.
        return null;
    }

    private void bindTouchListener() {
        getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                float touchY = event.getY();
                // Recomputed on every event, so the half under the finger at ACTION_UP decides the
                // zoom, and moving off both halves clears the press.
                pressedZone = hitTest(touchX, touchY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // When the touched half is at its limit, the down event is consumed here
                        // and the redraw below is skipped.
                        boolean zoomIn = canZoomIn && pressedZone == zoomInCode;
                        boolean zoomOut = canZoomOut && pressedZone == zoomOutCode;
                        if (zoomIn || zoomOut) {
                            return true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (pressedZone == zoomInCode) {
                            MapController.InstanceHolder.INSTANCE.zoomIn(true);
                        } else if (pressedZone == zoomOutCode) {
                            MapController.InstanceHolder.INSTANCE.zoomIn(false);
                        }
                        // Cleared so the pressed look goes away and this method returns false for
                        // the up event.
                        pressedZone = 0;
                        break;
                    }
                }
                invalidateButtons();
                if (pressedZone == zoomOutCode || pressedZone == zoomInCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Hidden with GONE rather than INVISIBLE, so the control takes no layout space.
     */
    private void setButtonsVisible(boolean show) {
        View contentView = getContentView();
        if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
            Log.is(LogTag.UI, " -->> " + ", show = " + show + ", isShown = " + contentView.isShown()
                    + ", contentView = " + contentView);
        }
        if (show) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }
}

/*
 * Base for map icon viewers that paint one electronic-eye item over the real-3D view, with
 * subclasses choosing the item through getCurrentIndex. Each draw reloads the items from
 * ElectronEyeManager, centers icon_mjo_ele_bg in the content view, then draws the speed number,
 * the item's drawable, or both, depending on speed and type. updateVisibility shows and
 * invalidates the view only when four conditions hold. The constructor hands its join point to
 * MapReal3dBaseElectronicIconViewerAspect, which registers onPageStart for page start and two
 * event ids.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.ElectronEyeManager;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.electroniceye.ElectronicEyeIconManager.EyeIcon;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class MapReal3dBaseElectronicIconViewer extends BaseMapIconViewer {

    // Static part of the constructor's initialization join point
    private static JoinPoint.StaticPart initializationPart = null;

    private ElectronEyeManager controller;

    private TextPaint textPaint;
    private TextPaint altTextPaint;

    private AnnotationReader annotationReader;

    private Drawable background2;

    protected List<EyeIcon> items;

    static {
        // initializationPart is declared with a null initializer above this block, so the
        // assignment made here is the one that stays.
        initStaticParts();
    }

    public MapReal3dBaseElectronicIconViewer() {
        super();
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        // The finally block still runs if getInstance or getDrawable throws, so the aspect
        // registers this viewer before the exception propagates.
        try {
            controller = ElectronEyeManager.getInstance();
            background2 = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_mjo_ele_bg);
        } finally {
            // Registers this viewer for its monitored events
            MapReal3dBaseElectronicIconViewerAspect.getInstance().onInitialization(joinPoint);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MapReal3dBaseElectronicIconViewer.java",
                MapReal3dBaseElectronicIconViewer.class);
        initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                "com.ellaza.android.viewer.mapicon.MapReal3dBaseElectronicIconViewer", "", "", ""), 34);
    }
    
    @PageTrigger(page = @PageMapping(PageProcess.START), value = {
            R.id.event_navi_real3d_electron_eye_update, R.id.event_navi_real3d_update })
    public void onPageStart() {
        updateVisibility();
    }

    @Override
    public void appear() {
        super.appear();
        // Unlike the exit icon, visibility is rechecked on appear only when isViewChange reports a
        // change; otherwise it waits for page start or one of the two events.
        if (isViewChange()) {
            onPageStart();
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = MapReal3dBaseElectronicIconViewerAspect.getInstance().createAnnotations(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    /**
     * Creates each paint once and reuses it on every later draw; both get the F46 text size, the
     * FC16 color and centered alignment, so the x passed to drawText is the text's horizontal
     * center.
     */
    private void initPaints() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F46));
            textPaint.setColor(GlobalUtil.getResources().getColor(R.color.FC16));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (altTextPaint == null) {
            altTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            altTextPaint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F46));
            altTextPaint.setColor(GlobalUtil.getResources().getColor(R.color.FC16));
            altTextPaint.setAntiAlias(true);
            altTextPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    protected abstract int getCurrentIndex();

    /**
     * Side effect: replaces items with the controller's current list, which drawForeground then
     * indexes. Example: with 2 items, index 1 passes and index 2 fails; an empty list always
     * fails.
     */
    protected boolean canShowItem() {
        items = controller.getItems();
        if (items.isEmpty() || getCurrentIndex() >= items.size()) {
            return false;
        }

        return true;
    }

    private int viewWidth, viewHeight;

    @Override
    protected void drawForeground(Canvas canvas, int[] states) {
        super.drawForeground(canvas, states);
        // canShowItem must run first, because it reloads items and checks that getCurrentIndex()
        // is less than items.size() before the get below.
        if (!canShowItem()) {
            return;
        }

        EyeIcon item = items.get(getCurrentIndex());
        if (item == null) {
            return;
        }

        initPaints();

        // the view's own size: a window's canvas (software drawing) is larger than the view
        viewWidth = getContentView().getWidth();
        viewHeight = getContentView().getHeight();

        int bgWidth = background2.getIntrinsicWidth();
        int bgHeight = background2.getIntrinsicHeight();
        // Centers by integer division: a 100x80 view with a 60x40 drawable gives bounds
        // (20,20,80,60); a drawable wider than the view gets a negative left and overhangs on both
        // sides.
        int bgLeft = (viewWidth - bgWidth) / 2;
        int bgTop = (viewHeight - bgHeight) / 2;
        int bgRight = bgLeft + bgWidth;
        int bgBottom = bgTop + bgHeight;

        background2.setBounds(bgLeft, bgTop, bgRight, bgBottom);
        background2.draw(canvas);

        int speed = item.getSpeedLimit();
        int type = item.getType();
        int drawableId = item.getDrawableId();
        Drawable speedLimit = null;
        int left = 0, top = 0, right = 0, bottom = 0;
        // Only a positive drawable id loads an icon, centered the same way as the background;
        // otherwise speedLimit stays null and its bounds stay 0.
        if (drawableId > 0) {
            speedLimit = ContextCompat.getDrawable(GlobalUtil.getContext(), drawableId);
            int width = speedLimit.getIntrinsicWidth();
            int height = speedLimit.getIntrinsicHeight();
            
            left = (viewWidth - width) / 2;
            top = (viewHeight - height) / 2;
            right = left + width;
            bottom = top + height;
        }

        // With a positive speed the number is always drawn; with zero or less only the icon is
        // drawn, and nothing beyond the background when there is no icon.
        if (speed > 0) {
            // Types 13 and 14 show the icon behind the number; other types show the number only
            switch (type) {
                case 13:
                case 14:
                    if (speedLimit != null) {
                        speedLimit.setBounds(left, top, right, bottom);
                        speedLimit.draw(canvas);
                    }
                    // drawText places text on its baseline, so the LayoutUtils offset for the
                    // paint is added to the vertical midpoint; x is the midpoint because the paint
                    // is center-aligned.
                    canvas.drawText(String.valueOf(speed), viewWidth / 2, viewHeight / 2
                            + LayoutUtils.distanceOfBaselineAndCenterY(altTextPaint), altTextPaint);
                    break;
                default :
                    canvas.drawText(String.valueOf(speed), viewWidth / 2, viewHeight / 2
                            + LayoutUtils.distanceOfBaselineAndCenterY(textPaint), textPaint);
                    break;
            }
        } else {
            if (speedLimit != null) {
                speedLimit.setBounds(left, top, right, bottom);
                speedLimit.draw(canvas);
            }
        }
    }

    @Override
    protected Drawable getIconDrawable() {
        return null;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected void updateVisibility() {
        // The conditions are checked left to right and stop at the first false one, so
        // canShowItem, with its reload of items, runs only when the other three hold.
        boolean needShow = ElectronEyeManager.getInstance().isShowing()
                && Real3dController.getInstance().isAvailable()
                && constraintHelper.isPanelShown() && canShowItem();
        if (Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)) {
            Log.d(LogTag.REAL_3D, " -->> , this = " + this + ", needShow = " + needShow);
        }
        if (needShow) {
            getContentView().setVisibility(View.VISIBLE);
            // Invalidating makes the view redraw, so drawForeground paints the item from the
            // current list.
            getContentView().invalidate();
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isCompassEnabled() {
        return true;
    }

}

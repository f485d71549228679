/*
 * Draws the map scale bar: a line drawable sized to the current scale, with its label centred
 * horizontally just above the bar's bottom edge, on a transparent background. The label and bar
 * length come from MapController and the current zoom value. measureScaleWidth supplies the view
 * width to computeViewSize and to each draw. The constructor runs the aspect's initialization
 * advice, which subscribes refresh to the zoom-change event, and refresh updates the text and
 * resizes the view. initPaints runs on several paths and reapplies drawable, colour and text size
 * each time, so traffic state and orientation show up at the next draw.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;

/**
 * 地图标绘比例尺
 */
public class MapPlottingScaleViewer extends BaseMapIconViewer {

    /**
     * Chosen by initPaints from the traffic state: the white line when traffic is enabled,
     * otherwise the plain line.
     */
    private Drawable scaleDrawable;

    /**
     * Set in appear from computeViewSize; drawForeground and updateLayout both depend on it being
     * set first.
     */
    private int viewHeight;

    private Paint textPaint;
    private int textSize;
    /**
     * 8dp in pixels, the gap between the bar's bottom edge and the label baseline.
     */
    private int marginBottom;
    private int textColor;

    private String scaleText;

    /**
     * Holds the value read from getZoomLevel and is passed back to the controller to get the label
     * and length.
     */
    private float scaleMeters;

    /**
     * Width is the larger of the label width and the bar length: a 40px label over a 60px bar
     * gives 60. It also overwrites scaleText and scaleMeters as a side effect.
     */
    private int measureScaleWidth() {
        scaleMeters = MapController.InstanceHolder.INSTANCE.getZoomLevel();
        scaleText = MapController.InstanceHolder.INSTANCE.getScaleText(scaleMeters);
        int scaleLength = MapController.InstanceHolder.INSTANCE.getScaleLength(scaleMeters);
        // measureText needs the paint, and this method can run from computeViewSize before appear
        // has called initPaints.
        initPaints(); // 确保 textPaint 已初始化
        int textWidth = (int) textPaint.measureText(scaleText);
        return Math.max(textWidth, MapController.InstanceHolder.INSTANCE.getScaleLengthOf(scaleLength));
    }

    public MapPlottingScaleViewer() {
        // Placeholder label until the first zoom read replaces it.
        scaleText = "100米";
        // Runs the initialization advice of MapPlottingScaleViewerAspect.
        MapPlottingScaleViewerAspect.getInstance().onInitialization(Factory.makeJP(null, this, this));
    }

    /**
     * Invoked from the aspect's receiver when the zoom changes; updateLayout re-measures, so the
     * width follows the new scale.
     */
    @PageTrigger(R.id.event_map_zoom_change)
    public void refresh() {
        updateScaleText();
        updateLayout();
    }

    @Override
    public void appear() {
        // Computed first so that drawing and later layout updates see the height; computeViewSize
        // measures the scale, which also prepares the paint.
        viewHeight = computeViewSize()[1];
        marginBottom = LayoutUtils.dp2px(8f);
        updateScaleText();
        initPaints();
        super.appear();
    }

    private void updateScaleText() {
        // The cast drops any fraction before the label lookup, so 12.7 is looked up as 12.0.
        scaleMeters = (int) MapController.InstanceHolder.INSTANCE.getZoomLevel();
        scaleText = MapController.InstanceHolder.INSTANCE.getScaleText(scaleMeters);
    }

    private void initPaints() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
        }
        // Re-evaluated on every call, so toggling traffic switches bar and text colour at the next
        // draw.
        if (MapController.InstanceHolder.INSTANCE.isTrafficEnabled()) {
            scaleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_line_scale2_white);
            textColor = Color.WHITE;
        } else {
            scaleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_line_scale);
            textColor = Color.BLACK;
        }
        // Text is 15sp when not portrait and 9sp in portrait.
        if (isNotPortrait()) {
            textSize = LayoutUtils.sp2px(15f);
        } else {
            textSize = LayoutUtils.sp2px(9f);
        }
        textPaint.setTextSize(textSize);
        // Centre alignment makes the x passed to drawText the label's midpoint.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
    }

    private void updateLayout() {
        // Needs the content view to already have layout params; it rewrites them with the measured
        // width and stored height, then repaints.
        ViewGroup.LayoutParams params = getContentView().getLayoutParams();
        params.width = measureScaleWidth();
        params.height = viewHeight;
        getContentView().setLayoutParams(params);
        getContentView().invalidate();
    }

    @Override
    protected void drawForeground(Canvas canvas, int[] canvasSize) {
        initPaints();
        // The bar sits space_5 above the view bottom: height 60, bar 10 and space 5 give top 45
        // and bottom 55.
        int scaleHeight = scaleDrawable.getIntrinsicHeight();
        int spaceBeforeScale = LayoutUtils.getPxByDimens(R.dimen.space_5);
        int top = viewHeight - scaleHeight - spaceBeforeScale ;
        int bottom = top + scaleHeight;

        Rect bounds = new Rect(0, top, measureScaleWidth(), bottom);
        scaleDrawable.setBounds(bounds);
        scaleDrawable.draw(canvas);

        // 文字（水平居中）
        int textBaseY = bottom - marginBottom; // 距离条底部 marginBottom 的位置
        // Integer half-width gives the centre, which matches the centre text alignment.
        canvas.drawText(scaleText, measureScaleWidth()/2, textBaseY, textPaint);
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // Transparent so only the bar and label are visible over the map.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected void applyLayoutByOrientation() {
        if (!isNotPortrait()) {
            constraintHelper.updateNaviPanel();
        }
    }

    @Override
    protected int[] computeViewSize() {
        int[] superSize = super.computeViewSize();
        // Width follows the current scale; height is left to the base class.
        return new int[]{measureScaleWidth(), superSize[1]};
    }

    @Override
    protected Drawable getIconDrawable() {
        // No icon drawable, because the bar and text are painted in drawForeground.
        return null;
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_plotting_scale;
    }

    /**
     * Created on the first annotation lookup and reused; getInstance throws NoAspectBoundException
     * if the aspect failed to load.
     */
    private AnnotationReader annotationReader;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = MapPlottingScaleViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }
}

/*
 * Draws a speed label inside a rounded box, with a small downward-pointing triangle under it.
 * onMeasure sizes the view from a sample string and builds the box, the triangle path and the
 * baseline offset that onDraw uses. setText stores the label and asks for a redraw. Colours depend
 * on whether the screen is in real landscape.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.enavi.ar.jni.R;

/**
 * 车速表
 */
public class SpeedometerView extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Paint borderPaint;

    private RectF bounds;
    private Path arrowPath;
    private String text;
    private int baselineOffset;
    /**
     * Width of the triangle's base, in pixels.
     */
    private int arrowWidth = 10;

    public SpeedometerView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        strokePaint = new Paint();
        borderPaint = new Paint();

        // In landscape only the fill colour is set; strokePaint keeps its default colour, and
        // onDraw doesn't use it in that mode.
        if (LayoutUtils.isRealLandscape()) {
            fillPaint.setColor(getResources().getColor(R.color.seekbar_progress));
        }else {
            fillPaint.setColor(getResources().getColor(cn.com.mirarex.android.navidog.R.color.white));
            strokePaint.setColor(getResources().getColor(cn.com.mirarex.android.navidog.R.color.divided_line_v));
        }

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        borderPaint.setColor(getResources().getColor(cn.com.mirarex.android.navidog.R.color.divided_line_v));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.BC2));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimensionPixelSize(cn.com.mirarex.android.navidog.R.dimen.F12));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public SpeedometerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SpeedometerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Landscape fills the box and the triangle with one colour; otherwise the box is filled
        // and outlined, and the triangle is only outlined.
        if (LayoutUtils.isRealLandscape()) {
            canvas.drawRoundRect(bounds, 5, 5, fillPaint);
            canvas.drawPath(arrowPath, fillPaint);
        }else {
            canvas.drawRoundRect(bounds, 5, 5, fillPaint);
            canvas.drawRoundRect(bounds, 5, 5, borderPaint);
            canvas.drawPath(arrowPath, strokePaint);
        }

        canvas.drawText(text, bounds.centerX(), bounds.centerY() + baselineOffset, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        Rect textBounds = new Rect();
        // Measures a fixed sample rather than the current text, so the view's size stays the same
        // as the speed changes.
        textPaint.getTextBounds("150km/h", 0, 7, textBounds);

        setMeasuredDimension((int) (textBounds.width() + Math.abs(fontMetrics.descent) * 2), (int)(textBounds.height() + Math.abs(fontMetrics.ascent) * 2 - 6));

        // The box takes the top nine tenths of the height and the triangle the rest. With a
        // measured height of 100, the box ends at 90 and the triangle runs from (w/2 - 5, 90) to
        // (w/2, 100).
        bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - getMeasuredHeight() / 10);

        arrowPath = new Path();
        arrowPath.moveTo(getMeasuredWidth() / 2 - arrowWidth / 2, getMeasuredHeight() - getMeasuredHeight() / 10);
        arrowPath.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
        arrowPath.lineTo(getMeasuredWidth() / 2 + arrowWidth / 2, getMeasuredHeight() - getMeasuredHeight() / 10);
        arrowPath.close();

        // Offset from the box centre down to the baseline. With top = -40 and bottom = 10, the
        // height is 50 and the offset is |40 - 25| = 15.
        float height = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
        float baseline = Math.abs(Math.abs(fontMetrics.top) - height / 2);

        baselineOffset = (int) baseline;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}

/*
 * Draws a loading indicator of two opposite arcs that grow and shrink while the whole figure
 * rotates. Between start and stop, each onDraw draws one frame, then advances the rotation and
 * sweep. It then posts an invalidate through the shared handler after frameDelay milliseconds, and
 * that invalidate triggers the next onDraw. stop clears the running flag, resets the step state
 * and removes the pending invalidate, which ends the loop.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 加载动画View
 */
public class LoadingAnimationView extends View {
    private static Handler handler = GlobalUtil.getHandler();

    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    /*起始圆心角*/
    private int minSweepAngle = 4;

    private int strokeWidth = LayoutUtils
            .getPxByDimens(R.dimen.loading_animation_stroke_width);
    /**
     * Half the stroke plus 2px keeps the stroke, which is centered on the arc path, inside the
     * view. The value is fixed at construction from the dimension resource, and setStrokeWidth
     * does not change it.
     */
    private float arcInset = strokeWidth
            * 0.5f + 2;

    /*每帧延时*/
    private int frameDelay = 38;
    /*圆心角步进值*/
    private int sweepStep = 1;

    /*旋转角度步进值*/
    private int rotationStep = 1;
    /*圆心角*/
    private float sweepAngle = minSweepAngle;
    /*旋转角度*/
    private int rotation = 0;

    /*圆心角增加还是减少*/
    private boolean sweepForward = true;
    /*是否正在绘制*/
    private boolean running = false;
    private Runnable invalidateRunnable;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(LayoutUtils.getColorById(R.color.white));
        paint.setStyle(Paint.Style.STROKE);
    }

    public LoadingAnimationView(Context context) {
        this(context, null);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        invalidateRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
    }

    /**
     * Rotation cycles through 18 positions in 20 degree steps. Step 1 gives 0 and step 18 gives
     * 340; step 19 gives 360 % 360 = 0, after which the step wraps to 2 (20 degrees).
     */
    private void stepRotation() {
        if (rotationStep < 19) {
            rotationStep ++;
        } else if (rotationStep == 19) {
            rotationStep = 2;
        }

        rotation = (rotationStep - 1) * 20 % 360;
    }

    /**
     * The sweep step walks from 1 up to 19 and back down to 1, reversing at both ends. The angle
     * is 4 + (step - 1) * 9, so it ranges from 4 degrees at step 1 to 166 degrees at step 19.
     */
    private void stepSweep() {
        if (sweepStep < 19) {
            if (sweepForward) {
                sweepStep += 1;
            } else {
                sweepStep -= 1;
            }

            sweepStep = sweepStep;

            /*圆弧缩到最短时改为伸长*/
            if (sweepStep == 1) {
                sweepForward = true;
            }
        } else if (sweepStep == 19) {
            sweepStep = 18;
            sweepForward = false;
        }

        sweepAngle = (minSweepAngle + (sweepStep - 1) * 9 ) % 360;
    }

    private void resetState() {
        sweepStep = 1;
        rotationStep = 1;
        sweepAngle = minSweepAngle;
        sweepForward = true;
        rotation = 0;
    }

    public void drawFrame(Canvas canvas) {
        final float left = arcInset +  0;
        final float top = arcInset + 0;
        final float right = viewWidth - arcInset;
        final float bottom = viewHeight - arcInset;

        // Each arc is centered on the vertical axis, where 270 is the top and 90 the bottom in
        // canvas angles, so half the sweep is subtracted; a sweep of 4 starts at 268 and 88.
        float startAngle = 270 - sweepAngle * 0.5f;
        float startAngle2 = 90 - sweepAngle * 0.5f;

        /*需要将起始点设置为View中心，利用canvas.rotate方法*/
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        canvas.drawArc(new RectF(left, top, right, bottom), startAngle, sweepAngle, false, paint);
        canvas.drawArc(new RectF(left, top, right, bottom), startAngle2, sweepAngle, false, paint);

        // State advances after drawing, so any extra redraw, such as one from a layout pass, also
        // moves the animation one frame forward.
        stepRotation();
        stepSweep();

        if (running) {
            scheduleFrame(frameDelay);
        }
    }

    private void scheduleFrame(int delay) {
        handler.postDelayed(invalidateRunnable, delay);
    }

    /**
     * 开始绘制
     */
    public void start() {
        running = true;
        // A delay of 0 posts the first invalidate at once, which begins the draw loop.
        scheduleFrame(0);
    }

    /**
     * 停止绘制
     */
    public void stop() {
        // Clearing running first keeps drawFrame from posting more frames, and removing the
        // callbacks drops any invalidate already queued; the reset state shows on the next draw.
        running = false;
        resetState();
        scheduleFrame(0);
        handler.removeCallbacks(invalidateRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc bounds and the rotation pivot come from these values, which stay 0 until the
        // first layout.
        viewWidth = w;
        viewHeight = h;
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
    }

    /**
     * 从资源ID取颜色
     */
    public void setStrokeColorByResId(int resId) {
        paint.setColor(LayoutUtils.getColorById(resId));
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    /**
     * 从资源ID取宽度
     * @param dimensRes 资源ID
     */
    public void setStrokeWidthByRes(int dimensRes) {
        paint.setStrokeWidth(LayoutUtils.getPxByDimens(dimensRes));
    }
}

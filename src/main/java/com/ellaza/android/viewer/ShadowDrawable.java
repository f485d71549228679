/*
 * Wraps a view's background and draws a shared shadow bitmap along one chosen edge after it.
 * attachShadow installs the wrapper once per view and afterwards only changes its mode. draw
 * paints the wrapped background into the bounds, then builds a matrix from the mode that stretches
 * the bitmap along that edge and rotates or moves it into place.
 */
package com.ellaza.android.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * <p>
 * <b>描述：</b>支持在View的任意一边有阴影<br>
 * <b>注意：</b>View最好设有一个背景
 * 
 */
public class ShadowDrawable extends Drawable {
    /**
     * Decoded once when the class loads and shared by all instances; each draw scales it through a
     * matrix instead of making a copy.
     */
    private static Bitmap shadowBitmap =
            BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.bg_shadow);

    public static final int MODE_NONE = 0;

    public static final int MODE_LEFT = 1;

    public static final int MODE_TOP = 2;

    public static final int MODE_RIGHT = 3;

    public static final int MODE_BOTTOM = 4;

    /** 对该View应用一个ShadowDrawable（如果还没有）. */
    public static void attachShadow(View v, int mode) {
        // Calling again on the same view keeps the existing wrapper and its background and only
        // switches the mode, so wrappers never nest.
        Drawable d = v.getBackground();
        ShadowDrawable sd = null;
        if (d != null && d instanceof ShadowDrawable) {
            sd = (ShadowDrawable) d;
        } else {
            sd = new ShadowDrawable();
            // A null background is allowed; draw then paints only the shadow.
            sd.setBackgroundDrawable(d);
            v.setBackgroundDrawable(sd);
        }
        sd.setMode(mode);
    }

    private Drawable backgroundDrawable = null;

    private int mode = MODE_NONE;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBackgroundDrawable(Drawable d) {
        backgroundDrawable = d;
    }

    /**
     * Matrix calls are pre-concatenated, so within each case the last call acts on the bitmap
     * first.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(r);
            backgroundDrawable.draw(canvas);
        }

        Matrix matrix = new Matrix();

        // 变换
        switch (mode) {
            case MODE_NONE:
                return;
            case MODE_BOTTOM:
                double w = r.width();
                // The stretch factor is rounded up to a whole number so the bitmap spans at least
                // the full width: a width of 500 over a 64-pixel bitmap gives 7.8125, so it scales
                // by 8 to 512.
                double yy = w / shadowBitmap.getWidth();
                // 水平缩放
                matrix.preScale((float) Math.ceil(yy), 1);

                // Applied before the scale, this moves the bitmap down by the bounds' height so it
                // starts at the bottom edge.
                matrix.preTranslate(0, r.height());
                break;
            case MODE_TOP:
                w = r.width();
                yy = w / shadowBitmap.getWidth();
                // 水平缩放
                matrix.preScale((float) Math.ceil(yy), 1);

                // 逆时针旋转180度
                matrix.preRotate(180, (shadowBitmap.getWidth() / 2.0f),
                        (r.top - shadowBitmap.getHeight() / 2.0f));
                matrix.preTranslate(0, r.top - shadowBitmap.getHeight());
                break;
            case MODE_RIGHT:
                w = r.height();
                yy = w / shadowBitmap.getWidth();
                // 纵向缩放
                matrix.preScale(1, (float) Math.ceil(yy));

                matrix.preTranslate(r.width() + shadowBitmap.getHeight(), 0);
                // 逆时针旋转180度
                matrix.preRotate(180, (r.left - shadowBitmap.getHeight() / 2.0f),
                        (shadowBitmap.getWidth() / 2.0f));
                // 逆时针旋转90度
                matrix.preRotate(90, r.left, r.top);
                break;
            case MODE_LEFT:
                // Height over bitmap width, rounded up: a height of 300 with a 64-pixel bitmap
                // scales by 5 to 320. The 90-degree rotation about the origin acts first and
                // leaves the bitmap lying left of x = 0.
                w = r.height();
                yy = w / shadowBitmap.getWidth();
                // 纵向缩放
                matrix.preScale(1, (float) Math.ceil(yy));

                // 逆时针旋转90度
                matrix.preRotate(90);
                break;
        }

        // 画
        canvas.save();
        canvas.drawBitmap(shadowBitmap, matrix, null);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Alpha and the color filter are applied to neither the shadow nor the wrapped background.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }
}

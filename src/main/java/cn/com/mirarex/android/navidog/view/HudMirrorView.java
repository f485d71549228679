/*
 * Draws its children either normally or, when bMirrorDisplay is set, into an offscreen bitmap that
 * is then painted upside down onto the real canvas. The offscreen bitmap and its canvas are
 * created on the first mirrored draw and reused until release clears them.
 */
package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.app.DeviceInfo;

/**
 * 
 * Layout that can draw its children vertically mirrored
 *
 */
public class HudMirrorView extends RelativeLayout {

    /**
    * paint
    */
    private Paint mPaint = new Paint();

    /**
     * Matrix
     */
    private Matrix mMatrix = new Matrix();

    /**
     * canvas
     */
    private Canvas mCanvas;

    /**
     * bitmap
     */
    private Bitmap mBitmap;

    /**
     * Public switch read on every draw; changing it takes effect at the next dispatchDraw.
     */
    public boolean bMirrorDisplay = false;

    /**
     * @param context
     */
    public HudMirrorView(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public HudMirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the canvas first so the next mirrored draw builds a new canvas around a new bitmap.
     */
    public void release() {
        mCanvas = null;
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bMirrorDisplay) {
            // The bitmap is sized from the orientation at its creation and is not rebuilt on
            // rotation; in landscape the status bar height is added to the width and taken from
            // the height.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && null == mBitmap) {
                mBitmap = Bitmap.createBitmap(DeviceInfo.mDrawableHeight + DeviceInfo.mStatusBarHeight,
                        DeviceInfo.mDrawableWidth - DeviceInfo.mStatusBarHeight, Bitmap.Config.RGB_565);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && null == mBitmap) {
                mBitmap = Bitmap.createBitmap(DeviceInfo.mDrawableWidth, DeviceInfo.mDrawableHeight,
                        Bitmap.Config.RGB_565);
            }

            if (null == mCanvas) {
                mCanvas = new Canvas(mBitmap);
            }
            mPaint.setAntiAlias(true);

            // Clears the reused bitmap so the previous frame does not show through.
            mCanvas.drawColor(Color.BLACK);
            super.dispatchDraw(mCanvas);

            // Scale (1, -1) maps y to -y, and the translate shifts the image back on screen;
            // example: density 2 and a 1280 px height give a shift of 1280 - 50 = 1230, so the
            // children's top row lands at y = 1230.
            mMatrix.setScale(1, -1);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mMatrix.postTranslate(0, DeviceInfo.mWidthPixels - 25 * DeviceInfo.mDensity);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mMatrix.postTranslate(0, DeviceInfo.mHeightPixels - 25 * DeviceInfo.mDensity);
            }
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}

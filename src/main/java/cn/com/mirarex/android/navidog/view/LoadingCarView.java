/*
 * Animates a loading bar in which a road image grows to the right and a car image moves with it on
 * every draw pass. init must run first to decode the road and car and read the background size;
 * until then dispatchDraw draws only the children. Each dispatchDraw adds mCarStep to both the
 * car's x position and the road's visible width, so progress advances per redraw rather than per
 * unit of time, and the view itself never calls invalidate. release frees the bitmaps and resets
 * the road width.
 */
package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog.R;
import cn.com.mirarex.android.navidog.app.DeviceInfo;

public class LoadingCarView extends RelativeLayout {

    /**
    * mCarBitmap
    */
    private Bitmap mCarBitmap;
    private Bitmap mRoadBitmap;

    /**
    * mCarStep
    */
    private float mCarStep = 2;

    /**
    * mBackgroundWidth
    */
    private int mBackgroundWidth = 0;
    private int mBackgroundHeight = 0;

    /**
    * paint
    */
    private Paint mPaint = new Paint();

    /**
     * Current visible road width in pixels; starts at 60 and grows in scaleBitmap.
     */
    public int mNewWidth = 60;
    public int mCarX = 0;

    /**
     * canvas
     */
    private Canvas mCanvas = null;

    /**
     * 缩放矩阵：
     */
    private Matrix matrix = new Matrix();

    /**
     * @param context
     */
    public LoadingCarView(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public LoadingCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        if (null != mCarBitmap && !mCarBitmap.isRecycled()) {
            mCarBitmap.recycle();
            mCarBitmap = null;
        }
        if (null != mRoadBitmap && !mRoadBitmap.isRecycled()) {
            mRoadBitmap.recycle();
            mRoadBitmap = null;
        }
        // Returns the road width to its starting 60 so getRoadLength counts from the start again.
        mNewWidth = 60;
    }

    public void init(int style) {

        Bitmap mBackgroundBitmap;

        if (style == 1) {
            mRoadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_progressbar_full_boy);
        } else {
            // A density below 1 or between 1 and 2 (such as 1.5) picks the _15 road; exactly 1.0
            // or 2.0 and above picks _20.
            if (DeviceInfo.mDensity != 1.0 && !(DeviceInfo.mDensity >= 2.0)) {
                mRoadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_progressbar_full_girl_15);
            } else {
                mRoadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_progressbar_full_girl_20);
            }
        }
        mCarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_car);

        // The background is decoded only to read its size and is then recycled; its height centres
        // the road and car vertically.
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_progressbar_empty_girl_15);
        mBackgroundWidth = mBackgroundBitmap.getWidth();
        mBackgroundHeight = mBackgroundBitmap.getHeight();
        mBackgroundBitmap.recycle();
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {

        Bitmap newbm = null;
        if (bitmap == null) {
            return newbm;
        }

        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The float step is added and the sum truncated: 60 + 2 gives 62.
        mNewWidth = (int) (mNewWidth + mCarStep);
        // 设置想要的大小
        float scaleWidth = setScaling(mNewWidth, width);
        // 重置Matrix
        matrix.reset();
        // 设置缩放比例
        if (mNewWidth > width) {
            matrix.postScale(scaleWidth, 1);
            // 得到新的图片
            newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else {
            matrix.postScale(1, 1);
            // 得到新的图片
            newbm = Bitmap.createBitmap(bitmap, 0, 0, mNewWidth, height, matrix, true);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas(newbm);
        }
        mCanvas.drawBitmap(newbm, 0, 0, null);

        return newbm;
    }

    private float setScaling(float newW, int MaxWidth) {

        // 计算缩放比例
        return newW / MaxWidth;
    }

    /**
     * The int step is stored as a float and used by both the car and the road on each draw.
     */
    public void setCarStep(int step) {
        mCarStep = step;
    }

    public int getRoadLength() {
        return mNewWidth;
    }

    /**
     * Works before init or after release by decoding the car image just to measure it and then
     * recycling it.
     */
    public int getCarWidth() {
        int width;
        if (null != mCarBitmap && !mCarBitmap.isRecycled()) {
            width = mCarBitmap.getWidth();
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_car);
            width = bitmap.getWidth();
            bitmap.recycle();
        }
        return width;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mRoadBitmap == null || mCarBitmap == null) {
            return;
        }

        mCarX += mCarStep;
        // Integer centring: a 40 px background and a 30 px road put the road at y = 5; scaleBitmap
        // also grows mNewWidth during this call, so the road and car advance together.
        canvas.drawBitmap(scaleBitmap(mRoadBitmap), 0, (mBackgroundHeight - mRoadBitmap.getHeight()) / 2, mPaint);
        canvas.drawBitmap(mCarBitmap, mCarX, (mBackgroundHeight - mCarBitmap.getHeight()) / 2, mPaint);
    }
}

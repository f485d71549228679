/*
 * Plays a looping frame animation by decoding numbered drawable resources one at a time on a
 * background thread and drawing the current frame. The worker thread advances the frame index,
 * decodes that frame into mCurBitmap, then posts a message whose handler calls invalidate, so
 * onDraw runs on the handler's thread. The first decoded frame sets the display rectangle to its
 * own size; a later setShowDimension call with sizes above one replaces it and then stays.
 * stopDrawThread or release clears isRun, which ends the worker loop at its next check.
 */
package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 
 * GifView
 *
 */
public class GifView extends View {

    /**
     * Background thread that advances the animation frame and requests a redraw.
     */
    private class DrawThread extends Thread {
        /**
         * The loop only starts if frame 1, decoded in startDrawThread, succeeded; otherwise the
         * thread ends at once and no animation runs.
         */
        @Override
        public void run() {
            if (null != mCurBitmap) {
                while (isRun && redrawHandler != null) {
                    // Advances to the next frame, wrapping 15 back to 1, then decodes it; a failed
                    // decode leaves the previous frame in mCurBitmap.
                    mAnimIndex = getIndex();
                    readBitMap(mAnimIndex);
                    Message msg = redrawHandler.obtainMessage();
                    // No drawing happens here: the message makes the handler call invalidate on
                    // the thread that built the view.
                    redrawHandler.sendMessage(msg);

                    try {
                        // 40 ms per frame gives about 25 frames per second, so the 15 frames cycle
                        // in roughly 0.6 s plus decode time; an interrupt is ignored and the loop
                        // continues.
                        Thread.sleep(DELAY_TIME);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

    }

    private Context mContext = null;

    private DrawThread mDrawThread = null;

    private Bitmap mCurBitmap = null;

    private Rect mRect = null;

    /**
     * Delay between frames in milliseconds
     */
    private static final int DELAY_TIME = 40;

    /**
     * Shared by the worker thread and the drawing side; once false, the worker loop ends and
     * onDraw stops reloading frames.
     */
    private boolean isRun = true;

    /**
     * -1 means no display size yet; readBitMap also treats 1 as unset and replaces it with the
     * frame's own size.
     */
    private int mShowHeight = -1;

    private int mShowWidth = -1;

    /**
     * Current frame number, 1 to 15, used to build the resource name.
     */
    private int mAnimIndex = 1;

    /**
     * @param context
     */
    public GifView(Context context) {
        super(context);
        mContext = context;
        startDrawThread();
    }

    /**
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        startDrawThread();
    }

    /**
     * @param context
     * @param attrs
     */
    public GifView(Context context, AttributeSet attrs) {
        // The delegated constructor already calls startDrawThread; this second call only decodes
        // frame 1 again, because the null check on mDrawThread prevents a second thread.
        this(context, attrs, 0);
        mContext = context;
        startDrawThread();
    }

    /**
     * startDrawThread
     */
    public void startDrawThread() {
        // Decodes frame 1 before the thread starts so the worker's null check on mCurBitmap passes
        // and onMeasure has a size; redrawHandler is already set because field initializers run
        // before constructor bodies.
        readBitMap(1);
        if (null == mDrawThread) {
            mDrawThread = (GifView.this).new DrawThread();
            mDrawThread.start();
        }
    }

    /**
     * stopDrawThread
     */
    public void stopDrawThread() {
        isRun = false;
    }

    /**
     * release
     */
    public void release() {
        if (null != mCurBitmap) {
            mCurBitmap.recycle();
            mCurBitmap = null;
        }
        if (null != mRect) {
            mRect.setEmpty();
            mRect = null;
        }
        mDrawThread = null;
        mAnimIndex = 1;
        isRun = false;
    }

    /**
     * getIndex
     * 
     * @return int
     */
    private int getIndex() {
        // Example: 14 becomes 15, and 15 wraps to 1.
        if (mAnimIndex != 15) {
            mAnimIndex++;
        } else {
            mAnimIndex = 1;
        }
        return mAnimIndex;
    }

    /**
     * readBitMap
     * 
     * @param index
     */
    private void readBitMap(int index) {
        Bitmap bitMap = null;
        int id = 0;
        // Example: index 3 gives the name "<package>:drawable/dogheadloading3"; getIdentifier
        // resolves a fully qualified name, so its type and package arguments can be null.
        String pngName = mContext.getPackageName() + ":drawable/dogheadloading" + index;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 but has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        try {
            // A missing frame gives id 0 and openRawResource throws; the catch below swallows it
            // and the previous frame stays shown.
            id = getResources().getIdentifier(pngName, null, null);
            bitMap = BitmapFactory.decodeStream(mContext.getResources().openRawResource(id), null, opt);
            if (null != bitMap) {
                mCurBitmap = bitMap;
                // Only a decode while the size is unset fixes the display rectangle, so later
                // frames are scaled into that same box.
                if (mShowHeight == -1 || mShowWidth == -1 || mShowHeight == 1 || mShowWidth == 1) {
                    setShowDimension(mCurBitmap.getWidth(), mCurBitmap.getHeight());
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If no frame is loaded, try the current one while still running; after a stop, draw
        // nothing.
        if (null == mCurBitmap) {
            if (!isRun) {
                return;
            } else {
                readBitMap(mAnimIndex);
            }
        }
        if (null != mCurBitmap) {
            // Restoring to the recorded count keeps the padding translate from affecting later
            // drawing on the same canvas.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());

            if (mShowWidth == -1) {
                canvas.drawBitmap(mCurBitmap, 0, 0, null);
            } else {
                if (null == mRect) {
                    canvas.drawBitmap(mCurBitmap, 0, 0, null);
                } else {
                    // Scales the whole frame into mRect, so a frame of a different size still
                    // fills the set display size.
                    canvas.drawBitmap(mCurBitmap, null, mRect, null);
                }
            }
            canvas.restoreToCount(saveCount);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 100x80 frame with 10 px padding on every side asks for 120x100, then
        // resolveSize fits that to the parent's measure spec.
        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int w;
        int h;

        if (mCurBitmap == null) {
            // Without a frame the content is 1x1, so padding and the suggested minimum alone
            // decide the request.
            w = h = 1;
        } else {
            w = mCurBitmap.getWidth();
            h = mCurBitmap.getHeight();
        }

        w += pleft + pright;
        h += ptop + pbottom;

        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());

        int widthSize = resolveSize(w, widthMeasureSpec);
        int heightSize = resolveSize(h, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * @param w
     * @param h
     */
    public void setShowDimension(int w, int h) {
        // Non-positive sizes are ignored, keeping the previous rectangle.
        if (w > 0 && h > 0) {
            mShowWidth = w;
            mShowHeight = h;
            mRect = new Rect();
            mRect.left = 0;
            mRect.top = 0;
            mRect.right = w;
            mRect.bottom = h;
        }
    }

    /**
     * Redraws the view on the UI thread when a new frame is ready.
     */
    private Handler redrawHandler = new Handler() {
        // Runs on the thread whose looper the handler was created with, so invalidate is called
        // from there rather than from the worker.
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }

    };

}

/*
 * Drives a MapRenderer on its own thread against an offscreen GL surface of fixed size, so map
 * frames can be drawn and read back into a Bitmap without a visible view. start() spawns
 * RenderThread, which sets up GL, creates the MapRenderer if none was given, registers this object
 * as its listener and then loops: it blocks while paused, draws when a frame was requested through
 * onNeedsDisplay or screenShot, and otherwise sleeps mRenderInterval ms. mLock is shared by
 * onResume, tryPauseThread, screenShot and the loop, both for pausing and for the snapshot
 * handshake. stop() sets the stop flag, interrupts and joins the thread, which tears down GL
 * before it exits, then drops the renderer and recycles the bitmap.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OffscreenSurface implements MapRenderer.Listener {

    private static final String TAG = "[OffscreenRenderer]";

    private int mHeight;
    /**
     * External listener that receives the GL lifecycle callbacks on the render thread; null means
     * none are sent.
     */
    private Listener mRenderer;
    /**
     * Set by onNeedsDisplay and screenShot, and cleared by the render thread just before it draws.
     */
    private boolean mNeedRender = false;
    /**
     * Set by stop() and checked on each turn of the render loop; a pending stop also makes
     * snapshot skip the pixel conversion.
     */
    private boolean mNeedStop;
    private int mRenderInterval = 30; // 默认绘制间隔

    private Bitmap mBitmap;

    private Rect mViewRect = new Rect();

    /**
     * One int per pixel for glReadPixels, allocated together with mBitmap in screenShot.
     */
    private IntBuffer mIntBuffer;

    /**
     * Non-null from start() until stop(); start() does nothing while it is set, and screenShot
     * compares it with the calling thread.
     */
    private Thread mRenderThread;

    private MapRenderer mMapRenderer;

    private final Object mLock = new Object();

    private boolean mIsPaused = false;

    /** Set by screenShot for the render thread, which reads the pixels after its next frame. */
    private boolean mNeedSnapShot = false;

    /**
     * Assigned at the start of the render thread; until then screenShot only allocates and returns
     * the empty bitmap.
     */
    private SurfaceGLHelper mGlHelper;

    private int mWidth;

    /**
     * The viewport starts as the whole surface, e.g. 800x480 gives (0,0,800,480); mapRenderer may
     * be null, in which case the render thread creates one.
     */
    public OffscreenSurface(int width, int height, MapRenderer mapRenderer) {
        mWidth = width;
        mHeight = height;
        mViewRect.set(0, 0, mWidth, mHeight);
        mMapRenderer = mapRenderer;
    }

    public MapRenderer getMapRenderer() {
        return mMapRenderer;
    }

    @Override
    public void onNeedsDisplay() {
        // Only requests a frame; the render thread sees it on its next loop turn, at the latest
        // after one mRenderInterval sleep.
        mNeedRender = true;
    }

    /**
     * Apart from onNeedsDisplay, the listener callbacks here and below are empty, so clicks,
     * selections, camera and tile events have no effect on this surface.
     */
    @Override
    public void onAnnotationClicked(Annotation annotation, int index) {
    }

    @Override
    public void onAnnotationDeselected(Annotation annotation) {
    }

    @Override
    public void onAnnotationSelected(Annotation annotation) {
    }

    @Override
    public void onCameraAnimationEnded() {
    }

    @Override
    public void onCameraChanged(int mask) {
    }

    @Override
    public void onFocusChanged(int type, int id) {
    }

    @Override
    public void onRouteExplorerLayerClicked(int layerId) {
    }

    @Override
    public void onGestureAnimationEvent(boolean pannedOrZoomed) {
    }

    @Override
    public void onLayerTilesLoaded(int[] rects) {
    }

    @Override
    public void onLayerTilesReadyForDraw(int[] rects) {
    }

    @Override
    public void onOnlineDataVersionChecked(boolean conformedVersion) {//是否得到确切的新数据版本号的回调
    }

    @Override
    public void onOverlayClicked(Overlay overlay, int index) {
    }

    @Override
    public void onOverlayDeselected(Overlay overlay) {
    }

    @Override
    public void onOverlaySelected(Overlay overlay, Point point) {
    }

    @Override
    public void onOverlaySelectedNds(Overlay overlay, NdsPoint ndsPoint) {
    }

    @Override
    public void onPoiClicked(MapPoiDetail poiDetail) {
    }

    @Override
    public void onUserRasterDataUpdated(int state) {
    }

    @Override
    public void onPoiDeselected(String poiId, Point point) {
    }

    @Override
    public void onPoiDeselectedNds(String poiId, NdsPoint ndsPoint) {
    }

    @Override
    public void onPoiSelected(String poiId, Point point) {
    }

    @Override
    public void onPoiSelectedNds(String poiId, NdsPoint ndsPoint) {
    }

    @Override
    public void onTileLoadingFinished() {
    }

    @Override
    public void onTrafficEventIconClicked(int index, TrafficEventInfo event) {
    }

    /**
     * Read by tryPauseThread at the top of the next loop turn, where the thread then blocks on
     * mLock until onResume.
     */
    public void onPause() {
        mIsPaused = true;
    }

    public void onResume() {
        synchronized (mLock) {
            if (mMapRenderer != null) {
                // The viewport is reapplied before the thread is woken, so the first frame after
                // resuming uses the current mViewRect.
                mMapRenderer.setViewport(mViewRect);
            }
            mIsPaused = false;
            mLock.notifyAll();
        }
    }

    /**
     * The bitmap and buffer are allocated once at construction size and reused, so every call
     * overwrites the same Bitmap. For 800x480 that is 384000 ints. Until the render thread has
     * created mGlHelper, the returned bitmap is never filled. The pixels are read on the render
     * thread, which holds the GL context: another thread asks it for a frame (waking it if paused)
     * and waits for it, at most mRenderInterval + 100 ms.
     */
    public Bitmap screenShot() {
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mIntBuffer = IntBuffer.allocate(mWidth * mHeight);
        }

        if (mGlHelper != null) {
            long t = System.currentTimeMillis();
            // On the render thread itself, waiting would block the very loop that must serve the
            // request, so the pixels are read directly.
            if (Thread.currentThread() == mRenderThread) {
                snapshot(mGlHelper.getGL(), mViewRect, mBitmap, mIntBuffer);
            } else {
                synchronized (mLock) {
                    mNeedSnapShot = true;
                    mNeedRender = true;
                    mLock.notifyAll();
                    try {
                        // The render thread's notifyAll after the snapshot ends this wait early;
                        // on timeout the bitmap is returned unchanged.
                        mLock.wait(mRenderInterval + 100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mNeedSnapShot = false;
                }
            }
        }
        return mBitmap;
    }

    public void setListener(Listener renderer) {
        mRenderer = renderer;
    }

    /**
     * The value in ms is both the idle sleep of the render loop and, plus 100, the wait limit of
     * screenShot.
     */
    public void setRenderInterval(int renderInterval) {
        mRenderInterval = renderInterval;
    }

    /**
     * Calls the renderer directly, so a renderer must exist; mViewRect is kept as well so onResume
     * and snapshots use the same area.
     */
    public void setViewport(Rect rect) {
        mMapRenderer.setViewport(rect);
        mViewRect.set(rect);
    }

    /**
     * Clearing mNeedStop first lets a surface that was stopped be started again.
     */
    public void start() {
        if (mRenderThread == null) {
            mNeedStop = false;
            mRenderThread = new RenderThread();
            mRenderThread.start();
        }
    }

    /**
     * The interrupt ends a sleep or a pause wait, after which the loop sees mNeedStop and exits;
     * join then waits for onSurfaceDestroyed and the GL release.
     */
    public void stop() {
        if (mRenderThread != null) {
            mNeedStop = true;
            MapRenderer mapRenderer = mMapRenderer;
            if (mapRenderer != null) {
                mapRenderer.removeListener(this);
            }
            try {
                mRenderThread.interrupt();
                mRenderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRenderThread = null;
            // With the field null, a later start() makes run() create a new MapRenderer.
            mMapRenderer = null;
            releaseResources();
        }
    }

    private void drawFrame() {
        // local copy: stop() may clear the field from another thread
        MapRenderer mapRenderer = mMapRenderer;
        if (mapRenderer != null) {
            mapRenderer.draw();
        }
    }

    /**
     * The next screenShot finds mBitmap null and allocates a new bitmap and buffer.
     */
    private void releaseResources() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Reads w x h pixels from the rect's left/top corner of the current framebuffer into
     * intBuffer, rewound to 0 so each read fills it from the start. Returns false for a null gl, a
     * pending stop or an exception, leaving the bitmap's previous pixels.
     */
    private boolean snapshot(GL10 gl, Rect rect, Bitmap bitmap, IntBuffer intBuffer) {
        boolean success = false;
        try {
            if (gl instanceof GL10) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                intBuffer.position(0);
                gl.glReadPixels(rect.left, rect.top, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
                // A stop requested during the read skips the conversion and reports failure.
                if (mNeedStop) {
                    return false;
                } else {
                    MapView.convertPixelToBitmap(intBuffer, bitmap);
                    success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Owns the GL context for its whole life, so every GL call of this surface runs on this
     * thread.
     */
    private class RenderThread extends Thread {
        @Override
        public void run() {
            mGlHelper = new SurfaceGLHelper();
            mGlHelper.setupGL(mWidth, mHeight);
            if (mMapRenderer == null) {
                try {
                    mMapRenderer = new MapRenderer(OffscreenSurface.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mMapRenderer.addListener(OffscreenSurface.this);

            mMapRenderer.setViewport(mViewRect);

            // The listener gets created and then changed with the full surface size before any
            // frame is drawn.
            if (mRenderer != null) {
                mRenderer.onSurfaceCreated(mGlHelper.getGL());
                mRenderer.onSurfaceChanged(mGlHelper.getGL(), mWidth, mHeight);
            }

            while (!mNeedStop) {
                tryPauseThread();

                if (mNeedRender) {
                    // Cleared before drawing so that a request made during the draw is kept for
                    // the next turn.
                    mNeedRender = false;
                    drawFrame();
                    if (mRenderer != null) {
                        mRenderer.onDrawFrame(mGlHelper.getGL());
                    }
                    // Under mLock, so a screenShot that has given up waiting is not written to.
                    synchronized (mLock) {
                        if (mNeedSnapShot) {
                            snapshot(mGlHelper.getGL(), mViewRect, mBitmap, mIntBuffer);
                            mNeedSnapShot = false;
                            mLock.notifyAll();
                        }
                    }
                    mGlHelper.onDrawFrameEnd();
                }

                // Sleeps only when no new frame was requested during the draw, so back-to-back
                // requests render without delay.
                if (!mNeedRender && !mNeedStop) {
                    try {
                        Thread.sleep(mRenderInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (mRenderer != null) {
                mRenderer.onSurfaceDestroyed();
            }
            mGlHelper.releaseGL();
        }
    }

    /**
     * Uses if rather than a loop, so any notifyAll on mLock (from onResume or screenShot) or an
     * interrupt ends the wait; if still paused, the next loop turn pauses again after at most one
     * frame.
     */
    private void tryPauseThread() {
        synchronized (mLock) {
            if (mIsPaused) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All methods are called on the render thread with its GL context current.
     */
    public interface Listener {
        void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceCreated(GL10 gl);

        void onSurfaceDestroyed();
    }
}

package cn.com.mirarex.android.navidog.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cn.com.mirarex.android.navidog.app.TirosApplication;
import cn.com.mirarex.android.navidog.frame.SurfaceCreateFinishInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map surface: the native engine (MapNaviCtrl) draws into its GL context when a render is
 * requested, and touches go to the map event listener, one finger through GestureDetector and two
 * through MyGestureDetector.
 */
public class MapNaviView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/** True until the GPU of this phone has been reported, once a process. */
	public boolean bStatisGpuModel = true;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private TirosApplication mApplication;
	private SurfaceCreateFinishInterface mSurfaceListener;
	private MapEventListener mMapEventListener;
	private GestureDetector mGestureDetector;
	private MyGestureDetector mMultiDetector;
	private boolean mFirstSurface = true;
	private boolean mScrolling;
	private volatile boolean mMapReady;
	private volatile boolean mSizeChanged;

	public MapNaviView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setApplication(TirosApplication application) {
		mApplication = application;
	}

	public void setSurfaceCreateFinishListener(SurfaceCreateFinishInterface listener) {
		mSurfaceListener = listener;
	}

	public void setMapEventListener(final MapEventListener listener) {
		mMapEventListener = listener;
		mMultiDetector = new MyGestureDetector(listener);
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return listener.onDown(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return listener.onSingleTapConfirmed(e);
			}

			@Override
			public void onShowPress(MotionEvent e) {
				listener.onShowPress(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener.onDoubleTap(e);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return listener.onDoubleTapEvent(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return listener.onSingleTapUp(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				return listener.onFling(e1, e2, vx, vy);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mScrolling = true;
				return listener.onScroll(e1, e2, dx, dy);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				listener.onLongPress(e);
			}
		});
	}

	/** The map has been created: draw it from now on. */
	public void mRequestRenderInit() {
		mMapReady = true;
		requestRender();
	}

	/** The map takes the view's size before the next drawing. */
	public void mRequestRenderInitMapSize() {
		mSizeChanged = true;
	}

	/** The engine asks for a drawing (one of MapNaviCtrl's BMN_ events). */
	public void mRequestRender(int event) {
		requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMapEventListener == null) {
			return false;
		}
		if (event.getPointerCount() > 1 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			return mMultiDetector.onTouchEvent(event);
		}
		boolean handled = mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mScrolling) {
			mScrolling = false;
			handled |= mMapEventListener.onScrollEnd(null, event);
		}
		return handled;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		final boolean first = mFirstSurface;
		mFirstSurface = false;
		final String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
		final String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
		final String version = GLES20.glGetString(GLES20.GL_VERSION);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSurfaceListener != null) {
					if (first) {
						mSurfaceListener.RenderSurfaceCreateFinishNotifyCallBack(renderer, vendor, version);
					}
					mSurfaceListener.SurfaceCreateFinishNotifyCallBack();
				}
			}
		});
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		mSizeChanged = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!mMapReady || mApplication == null || mApplication.mMapNaviCtrl == null) {
			return;
		}
		if (mSizeChanged) {
			mSizeChanged = false;
			mApplication.mMapNaviCtrl.MapNaviCtrl_MapSize(getWidth(), getHeight());
		}
		mApplication.mMapNaviCtrl.MapNaviCtrl_MapRedraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSurfaceListener != null) {
					mSurfaceListener.SurfaceDestroyFinishNotifyCallBack();
				}
			}
		});
	}
}

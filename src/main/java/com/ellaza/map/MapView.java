/*
 * Hosts a GLSurfaceView that draws a main map and an optional inset map through MapRenderer. It
 * sends touches and gestures to whichever renderer owns the touch point and turns renderer
 * callbacks into hooks that subclasses can override. A daemon timer thread posts REFRESH to a
 * main-thread Handler at a set interval, and the Handler asks for a frame only when something has
 * set mNeedRefresh; the GL thread then draws both renderers under NativeEnv.SyncObject. The
 * renderers are built lazily in onSurfaceCreated, so they are null until the first surface exists.
 * A screenshot hands a bitmap to the GL thread and waits on it, while GL pause, resume and resize
 * are sent through the Handler whenever the native side is in its timer pump or message loop.
 */
package com.ellaza.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.map.MapRenderer.CameraSetting;
import com.ellaza.mapdal.DataCache;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.SharedGLContext;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 图幅显示控件基类
 */
public class MapView extends ViewGroup implements MapRenderer.Listener, GLSurfaceView.Renderer,
		View.OnTouchListener {
	
	/**
	 * Hooks that run on the GL thread at the start and end of each onDrawFrame, around both map
	 * draws and the snapshot.
	 */
	public interface OnDrawListener {
		public void onDrawBegin();
		public void onDrawEnd();
	}
	
	/**
	 * Log tag passed to Logger when renderer initialisation fails.
	 */
	private static final String TAG = "[MapView]";

	/**
	 * 屏幕刷新
	 */
	private static final int REFRESH = 0;

	/**
	 * 在MainThread执行锁定操作
	 */
	private static final int NATIVE_CONDITION_LOCK = 2;

	/**
	 * 使MapView进入清理状态的消息id
	 */
	private static final int IDLE = 1;

	/**
	 * 暂停GLSurfaceView的处理消息id
	 */

	private static final int PAUSE_GL_SURFACE_VIEW = 3;

	/**
	 * 继续GLSurfaceView的处理消息id
	 */

	private static final int RESUME_GL_SURFACE_VIEW = 4;
	
	/**
	 * 窗口尺寸变化消息CODE
	 */
	private static final int RESIZE_WINDOW = 5;

	/**
	 * Milliseconds tryScreenShot waits for the render thread to finish a capture before it returns
	 * whatever mSnapShotSucc holds.
	 */
	private static final long ONDRAWFRAME_TIMEOUT = 100;

	/**
	 * 用户是否需要开启重新创建OpenGL Context的操作
	 */
	private static boolean mEnableRecreateGLContext = true;

	/**
	 * 屏幕的逻辑密度
	 */
	private float mDensity;

	/**
	 * 用于地图渲染的GLSurfaceView
	 */
	private CustomGLSurfaceView mGlSurfaceView = null;
	/**
	 * Main renderer, built in onSurfaceCreated on the GL thread and set to null on initialisation
	 * failure or in cleanup, so every user must allow for null.
	 */
	protected MapRenderer mMapRenderer = null;
	/**
	 * Inset renderer, built only when mNeedSmallMapRenderer is true and drawn after the main map
	 * so it appears on top of it.
	 */
	protected MapRenderer mSmallMapRenderer = null;

	/** 小图窗口范围 */
	private Rect mSmallViewport = new Rect(0, 0, 0, 0);

	/** 小图窗口是否支持响应事件 */
	private volatile boolean mSmallMapRendererEnableRespondEvent = false;

	/**
	 * 是否开启了创建小图窗口
	 */
	private boolean mNeedSmallMapRenderer = false;

	/** 小图窗口是否可见 */
	protected volatile boolean mSmallMapRendererVisiable = false;

	/**
	 * 屏幕刷新标识
	 */
	private volatile boolean mNeedRefresh = false;

	/**
	 * 刷新使能标识
	 */
	private boolean mEnableRefresh = true;

	/**
	 * 主线程消息处理
	 */
	private Handler mHandler = null;

	/**
	 * 注解是否被选中的标识位，每次点击时重置
	 */
	private volatile boolean mIsPressOnAnnotation = false;

	/**
	 * 标识点击POI
	 */

	private volatile boolean mIsPressOnPoi = false;

	/** 本次点击是否产生长按事件 */
	private volatile boolean mLongPress = false;

	/** 标识点击路况事件 */
	private volatile boolean mIsPressOnTrafficEventIcon = false;

	/**
	 * 定时发送刷新请求的线程
	 */
	private Thread mTimerThread = null;

	/**
	 * 刷新间隔（毫秒）
	 */
	private int mMapViewRefreshInterval = 20;

	/**
	 * Tick length in milliseconds while continuous refresh is on; in that mode every tick also
	 * marks the view dirty, so frames are drawn even when no renderer asks for one.
	 */
	private int mContinueRefreshInterval = 20;
	private boolean mIsContinueRefreshMapView = false;

	/**
	 * 线程停止标志，为true时定时线程停止运行
	 */
	private volatile boolean mNeedStop = false;

	private long mStartTime = 0L;

	/** 屏幕截屏用像素缓冲区 */
	private IntBuffer mPixelsBuffer = null;

	/** 截屏用位图的软引用 */
	private SoftReference<Bitmap> mSnapBitmapReference = null;

	/**
	 * True while the main renderer reports a gesture animation still running; ACTION_UP then
	 * leaves the scroll-finished report to onGestureAnimationEvent.
	 */
	private boolean mIsInFling = false;

	/**
	 * Set by any onScroll and cleared once onScrollFinished has been reported, so each scroll
	 * gesture is reported finished only once.
	 */
	private boolean mIsGestureMove = false;

	/**
	 * Lets onScroll fire onScrollStarted only on the first scroll event of a gesture; ACTION_UP
	 * sets it again.
	 */
	private boolean mIsFirstScroll = true;

	// 绘制监听器
	private CopyOnWriteArrayList<OnDrawListener> mDrawListeners = new CopyOnWriteArrayList<OnDrawListener>();

	protected ZoomView zoomView = null;
	protected CompassView compassView = null;
	protected ScaleView scaleView = null;

	/**
	 * Comes from the constructor argument or the useBuiltInControl attribute before init runs; it
	 * decides whether the zoom, compass and scale views are created and laid out.
	 */
	private boolean mUseBuiltInControl = false;

	/**
	 * 内置控件是否显示
	 */
	private boolean mEnableShowBuiltInControl = true;

	// 主线程同步锁
	private Object mMainThreadLock = new Object();

	private volatile boolean mAndroidLockActivated = false;

	/**
	 * Read and cleared by the NATIVE_CONDITION_LOCK handler under mMainThreadLock, where the two
	 * flags below decide whether a new frame is requested.
	 */
	private volatile boolean mOnDrawFrame = false;

	/**
	 * When set with a pending mOnDrawFrame and no mWatingForResponse, the lock handler marks the
	 * view dirty again so the frame is retried on the next timer tick.
	 */
	private volatile boolean mDrawFrameTimeout = false;

	private volatile boolean mWatingForResponse = false;

	/**
	 * 截屏目标位图，同时用作等待截屏完成的监视器
	 */
	private Bitmap mSnapShot = null;

	/**
	 * 是否需要在下一帧截屏
	 */
	private volatile boolean mNeedSnapShot = false;

	/**
	 * mIsOnPause状态与GLSurfaceView的OnPause、OnResume对应
	 */
	private volatile boolean mIsOnPause = false;

	/**
	 * 标记截屏是否成功
	 */
	private volatile boolean mSnapShotSucc = false;

	/**
	 * 截屏区域（OpenGL坐标）
	 */
	private volatile Rect mSnapViewRect = null;

	/**
	 * 保存GL10实例句柄
	 */
	private GL10 mGl10 = null;

	/**
	 * 点击点的ID,X,Y
	 */
	private int[] mTouchIds = new int[10];

	/**
	 * Parallel to mTouchIds: slot i holds the rounded x of the pointer whose id is in
	 * mTouchIds[i]; single-pointer events use only slot 0.
	 */
	private int[] mTouchXs = new int[10];

	private int[] mTouchYs = new int[10];

	/**
	 * 保存双击触发时的时间
	 */
	private long mDoubleTapTime = 0;

	/**
	 * Screen position of the double tap, kept until the matching ACTION_UP in onDoubleTapEvent,
	 * where it is rounded and converted to world coordinates.
	 */
	private float mDoubleTapPosX = 0;

	private float mDoubleTapPosY = 0;

	/**
	 * True from onDoubleTap until the following up event; onLongPress checks it so a held second
	 * tap is not also taken as a long press.
	 */
	private boolean mDoubleTaped = false;

	/**
	 * Position of the latest confirmed single tap; onAnnotationClicked hit-tests here instead of
	 * using the annotation passed to it.
	 */
	private Point mLastSingleClickPos = new Point();

	/**
	 * Receives every touch event in onTouch before the renderers do; its GestureListener supplies
	 * taps, long press and scroll distance.
	 */
	private GestureDetector mGestureDetector = null;

	/** 控制是否可以双指操作，默认为true,即默认是可以的 */
	private boolean mIsDoubleOperationEnabled = true;

	/**
	 * 是否开启地图背景透明
	 */
	private boolean mEnableBackgroundTransparent = false;

	/**
	 * 是否为不超过双指的操作
	 */
	private boolean mIsDoubleFingers = true;

	/**
	 * 第二个手指是否按下
	 */
	private boolean mSecondFingerClicked = false;

	/**
	 * 构造函数
	 */
	public MapView(Context context) {
		// This constructor reads no attributes, so the small view, built-in controls,
		// z-order-on-top and background transparency all stay off.
		super(context);
		init(context);
	}

	/**
	 * parseAttributes must run before init, because init reads the z-order, transparency and
	 * built-in-control flags it fills in.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(attrs);
		initSmallView(attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		initSmallView(attrs);
		init(context);
	}

	public MapView(Context context, boolean enableSmallMapView,
			Rect smallViewport) {
		this(context, enableSmallMapView, smallViewport, false);
	}

	/**
	 * smallViewport is copied into mSmallViewport only when the inset is enabled; otherwise it is
	 * never read and may be null.
	 */
	public MapView(Context context, boolean enableSmallMapView,
			Rect smallViewport, boolean enableInnerCtrl) {
		super(context, null);
		mNeedSmallMapRenderer = enableSmallMapView;
		mUseBuiltInControl = enableInnerCtrl;
		if (enableSmallMapView) {
			mSmallViewport.set(smallViewport);
			mSmallMapRendererVisiable = true;
		}
		init(context);
	}

	/**
	 * Sets up the GLSurfaceView before setRenderer, because GLSurfaceView rejects changes to the
	 * context factory, client version and config chooser once a renderer is set. The transparency
	 * option also replaces MyConfigChooser here. After that it registers touch handling, adds the
	 * child views with the GL surface first, and starts the timer thread, which runs until cleanup
	 * sets mNeedStop.
	 */
	private void init(Context context) {

		// onScroll uses this to turn pixel distances into dp for the 8 dp threshold that separates
		// a tap from a scroll.
		mDensity = context.getResources().getDisplayMetrics().density; // The
																		// logical
																		// density
																		// of
																		// the
																		// display
		mGestureDetector = new GestureDetector(context, new GestureListener());
		/**
		 * 创建用于地图渲染的GLSurfaceView
		 */
		mGlSurfaceView = new CustomGLSurfaceView(context);

		mGlSurfaceView
				.setEGLContextFactory(new SharedGLContext());
		mGlSurfaceView.setEGLContextClientVersion(NativeEnv.getGLVersion());
		mGlSurfaceView.setEGLConfigChooser(new MyConfigChooser());
		// Configure A transparent surface for its EGL
		mGlSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		/*
		 * API 11以上在暂停时保留EGL Context
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setPreserveEGLContextOnPause exists only from API 11, which is why the version check
			// is needed.
			mGlSurfaceView.setPreserveEGLContextOnPause(true); // 当调用
																// GLSurfaceView.onPause()后，是否保持所有持有的EGL
																// Context
		}

		// Both flags can be true only when parseAttributes ran before init, that is, in the
		// constructors that take an AttributeSet.
		if (mEnableZOrderOnTop) {
			enableZOrderOnTop();
		}

		if (mEnableBackgroundTransparent) {
			enableBackgroundTransparent();
		}

		// From here on, onSurfaceCreated, onSurfaceChanged and onDrawFrame run on GLSurfaceView's
		// own thread, not on the main thread.
		mGlSurfaceView.setRenderer(this);

		/*
		 * The renderer only renders when the surface is created, or when
		 * requestRender is called.
		 */
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// 注册到Map View的事件监听
		this.setOnTouchListener(this);

		// 添加地图渲染窗口
		addView(mGlSurfaceView);

		// 初始化内置控件使用
		if (mUseBuiltInControl) {
			initBuiltInControl(context);
		}

		/*
		 * 定时线程向主线程发送刷新消息
		 */
		mHandler = new MapViewHandler(this);

		// Timer loop: it sleeps one interval and then posts REFRESH unless stopped, and an
		// interrupt only cuts the sleep short. Example: continuous mode at 25 fps gives 40 ms
		// ticks, each forcing a redraw; normal mode checks every mMapViewRefreshInterval (20 ms by
		// default, up to 50 checks a second) and draws only when dirty.
		mTimerThread = new Thread() {
			@Override
			public void run() {
				while (true) {
					if (mNeedStop) {
						break;
					}

					try {
						if (mIsContinueRefreshMapView) {
							Thread.sleep(mContinueRefreshInterval);
							mNeedRefresh = true;
						} else {
							Thread.sleep(mMapViewRefreshInterval);
						}

					} catch (InterruptedException e1) {

					}
					// 没有想要销毁线程的时候才发送刷新消息
					if (!mNeedStop) {
						// The handler runs refreshAtNeed on the main thread, so the dirty flag is
						// used up there and not on this thread.
						mHandler.sendEmptyMessage(REFRESH);
					}
				}
			}
		};
		// As a daemon it does not keep the JVM from exiting; cleanup sets mNeedStop and joins it,
		// which can take up to one sleep interval.
		mTimerThread.setName("MapTimerDaemon");
		mTimerThread.setDaemon(true);
		mTimerThread.start(); // 启动线程
	}

	/**
	 * Creates the zoom, compass and scale views bound to this MapView and adds them after the GL
	 * surface, so they draw over the map; onLayout positions them.
	 */
	private void initBuiltInControl(Context context) {
		zoomView = new ZoomView(context); // 内置控件：缩放
		compassView = new CompassView(context); // 内置控件：指南针
		scaleView = new ScaleView(context);
		zoomView.setMapView(this);
		compassView.setMapView(this);
		scaleView.setMapView(this);

		String[] outBgs = new String[] { "navicore/res/zoomout.png",
				"navicore/res/zoomout_disable.png",
				"navicore/res/zoomout_pressed.png", };

		String[] inBgs = new String[] { "navicore/res/zoomin.png",
				"navicore/res/zoomin_disable.png",
				"navicore/res/zoomin_pressed.png", };
		// Matched by index with outBgs and inBgs and passed unchanged to ZoomView.
		int[] state = new int[] { 2, 1, 0, };

		zoomView.setZoomOutBackground(outBgs, state);
		zoomView.setZoomInBackground(inBgs, state);

		compassView.setBackground("navicore/res/compass.png");

		addView(zoomView);
		addView(compassView);
		addView(scaleView);
	}

	/**
	 * Reads the inset settings from unprefixed XML attributes; unless smallView is true, the
	 * viewport stays (0,0,0,0) and the inset stays hidden.
	 */
	private final void initSmallView(AttributeSet attrs) {
		mNeedSmallMapRenderer = attrs
				.getAttributeBooleanValue(null, "smallView", false);
		if (mNeedSmallMapRenderer) {
			mSmallViewport.left = attrs.getAttributeIntValue(null,
					"smallViewLeft", 0);
			mSmallViewport.top = attrs
					.getAttributeIntValue(null, "smallViewTop", 0);
			mSmallViewport.right = attrs.getAttributeIntValue(null,
					"smallViewRight", 0);
			mSmallViewport.bottom = attrs.getAttributeIntValue(null,
					"smallViewBottom", 0);
			mSmallMapRendererEnableRespondEvent = attrs
					.getAttributeBooleanValue(null, "smallViewEnableEvent",
							false);
			mSmallMapRendererVisiable = true;
		}
	}

	/**
	 * 通知主线程处理同步锁
	 */
	private final void notifyMainThread() {
		// Posts the lock message to MapViewHandler, whose handling can block the main thread on
		// mMainThreadLock.
		mHandler.sendEmptyMessage(NATIVE_CONDITION_LOCK);
	}

	/**
	 * 解析用户自定义View属性
	 * @param attrs ViewAttribute
	 */
	private void parseAttributes(AttributeSet attrs) {
		// Attributes are read with a null namespace, so the layout XML writes them without a
		// prefix; each defaults to false.
		mUseBuiltInControl = attrs.getAttributeBooleanValue(null,
				"useBuiltInControl", false);
		mEnableZOrderOnTop = attrs.getAttributeBooleanValue(null,
				"enableZOrderOnTop", false);
		mEnableBackgroundTransparent = attrs.getAttributeBooleanValue(null,
				"enableBackgroundTransparent", false);
	}

	/**
	 * Runs on the main thread on each REFRESH tick and merges all dirty marks since the last tick
	 * into one requestRender; if the GL view is gone, the flag is left set.
	 */
	private final void refreshAtNeed() {
		// 如果不需要刷新画面， 直接返回。
		if (!mNeedRefresh) {
			return;
		}

		// GLSurfaceView可能已被释放
		if (mGlSurfaceView == null) {
			return;
		}

		mGlSurfaceView.requestRender();
		mNeedRefresh = false;
	}

	/**
	 * Shared by both public screenshot methods: it flips the rect into GL window coordinates,
	 * reuses or replaces the target bitmap and pixel buffer, then captures either by asking the GL
	 * thread or directly. It returns null for a missing renderer, view or rect, for a failed
	 * capture, or after an exception.
	 */
	private Bitmap screenShot(Rect rect, boolean isInRenderingThread) {
		if (mGlSurfaceView == null || mMapRenderer == null || rect == null) {
			return null;
		}

		int snapViewWidth = rect.width();
		int snapViewHeight = rect.height();

		MapRenderer renderer = mMapRenderer;
		Bitmap ret = null;

		try {

			// OpenGL的窗口坐标原点在左下角，需要上下翻转
			Rect viewport = renderer.getViewport();
			// Example: viewport height 1000 with rect top 100 and bottom 400 gives glRect top 600
			// and bottom 900; glRect.top is then the region's lower edge measured from the window
			// bottom, which glReadPixels takes as y.
			Rect glRect = new Rect(rect.left, viewport.height() - rect.bottom,
					rect.right, viewport.height() - rect.top);

			// 屏幕截图先输出到软引用中
			if (mSnapBitmapReference == null
					|| mSnapBitmapReference.get() == null) {
				// The soft reference lets the bitmap be reclaimed under memory pressure; a new one
				// is made when none was created yet or the old one was collected.
				mSnapBitmapReference = new SoftReference<Bitmap>(
						Bitmap.createBitmap(snapViewWidth, snapViewHeight,
								Bitmap.Config.ARGB_8888));
			}
			ret = mSnapBitmapReference.get();

			// 截屏要求的位图大小与当前位图大小不一致，重新构造一个位图
			if (ret.getWidth() != snapViewWidth
					|| ret.getHeight() != snapViewHeight) {

				ret = Bitmap.createBitmap(snapViewWidth, snapViewHeight,
						Bitmap.Config.ARGB_8888);
				mSnapBitmapReference = new SoftReference<Bitmap>(ret);
			}

			// 截屏像素缓冲区不够大时才重新构造
			if (mPixelsBuffer == null
					|| mPixelsBuffer.capacity() < snapViewWidth
							* snapViewHeight) {
				// The buffer only grows: a 200x100 capture after a 400x300 one reuses the
				// 120000-int buffer, and limit is cut to 20000 so only that prefix is used.
				mPixelsBuffer = IntBuffer.wrap(new int[snapViewWidth
						* snapViewHeight]);
			}
			mPixelsBuffer.clear();
			mPixelsBuffer.limit(snapViewWidth * snapViewHeight);

			if (!isInRenderingThread) {
				// tryScreenShot blocks the caller while the GL thread captures; a null result
				// covers both failure and timeout.
				if (!tryScreenShot(glRect, ret)) {
					ret = null;
				}
			} else {// 如果在渲染线程调用截屏
				if (!tryScreenShotInRenderThread(glRect, ret)) {
					ret = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 不能在非OpenGL线程调用本方法
	 * 
	 * @param gl GL10
	 * @param snapShotRect 屏幕截图尺寸
	 * @param snapShot Bitmap位图数据
	 * @param pixelsBuffer 像素缓冲区
	 * @return true截屏成功
	 */
	private boolean snapshot(GL10 gl, Rect snapShotRect, Bitmap snapShot,
			IntBuffer pixelsBuffer) {
		// Reads width x height pixels starting at the rect's lower-left GL corner, so the bitmap
		// sets the size, not the rect; a null gl fails the instanceof check and gives false.
		boolean ret = false;
		try {
			if (gl instanceof GL10) {
				int snapViewWidth = snapShot.getWidth();
				int snapViewHeight = snapShot.getHeight();

				pixelsBuffer.position(0);

				// Each pixel's four RGBA bytes fill one int; convertPixelToBitmap then swaps two
				// channels and reverses the row order to match Android's top-down ARGB bitmap.
				gl.glReadPixels(snapShotRect.left, snapShotRect.top,
						snapViewWidth, snapViewHeight, GL10.GL_RGBA,
						GL10.GL_UNSIGNED_BYTE, pixelsBuffer);

				convertPixelToBitmap(pixelsBuffer, snapShot);
				ret = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 将OpenGL生成的像素数据转换为Android Bitmap
	 * 
	 * @param pixels
	 *            IntBuffer像素数据缓冲
	 * @param bitmap
	 *            Bitmap位图
	 */
	protected static void convertPixelToBitmap(IntBuffer pixels, Bitmap bitmap) {
		// Works in place on the buffer's backing array, so pixels must be array-backed
		// (IntBuffer.wrap here) and hold at least width*height ints; the bitmap's size, not the
		// buffer limit, sets how many pixels are converted.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int totalSteps = width * height;

		// Loop unrolling
		int remainder = totalSteps % 4;
		// The main loop handles four pixels per pass up to the largest multiple of four. Example:
		// 10 pixels give stepLength 8 and remainder 2, and the switch below converts indices 9 and
		// 8, counting back from the end.
		int stepLength = (totalSteps / 4) * 4;
		int[] iPixels = pixels.array();

		// 交换R与B通道
		for (int i = 0; i < stepLength;) {
			// Keeps alpha and green, moves bits 0-7 up to 16-23 and bits 16-23 down to 0-7, so
			// 0xAABBCCDD becomes 0xAADDCCBB; the mask 0x000000FF removes the sign extension from
			// >>.
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			++i;
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			++i;
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			++i;
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			++i;
		}

		// The tail starts at the last pixel and walks backwards, so it touches exactly the
		// remainder pixels the unrolled loop skipped; remainder 0 matches no case.
		int i = totalSteps - 1;
		switch (remainder) {
		case 3:
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			--i;
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			--i;
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			--i;
			break;
		case 2:
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			--i;
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			--i;
			break;
		case 1:
			iPixels[i] = (iPixels[i] & 0xFF00FF00)
					| ((iPixels[i] << 16) & 0x00FF0000)
					| ((iPixels[i] >> 16) & 0x000000FF);
			--i;
			break;
		}

		// 颠倒截屏数据的上下行
		int offset = totalSteps - width;
		int stride = -width;

		bitmap.setPixels(pixels.array(), offset, stride, 0, 0, width, height);

	}

	/**
	 * CopyOnWriteArrayList lets listeners be added or removed from any thread while the GL thread
	 * iterates; adding the same listener twice makes it run twice per frame.
	 */
	public void addOnDrawListener(OnDrawListener listener) {
		mDrawListeners.add(listener);
	}

	/**
	 * 在地图绘制前通知监听器
	 */
	protected void drawBegin() {
		for (OnDrawListener listener : mDrawListeners) {
			listener.onDrawBegin();
		}
	}

	/**
	 * Called after the snapshot, so anything these listeners draw is not in a screenshot taken
	 * during this frame.
	 */
	protected void drawEnd() {
		for (OnDrawListener listener : mDrawListeners) {
			listener.onDrawEnd();
		}
	}

	/**
	 * 设置是否开启连续绘图（实时刷新）
	 * @param isRrfresh Set true 开启
	 * @param fps frequency per second
	 */
	public void enableContinuouslyRefresh(boolean isRrfresh, int fps) {
		// Takes effect at the timer thread's next sleep; 30 fps gives 33 ms. A non-positive fps
		// keeps the previous interval but still switches the mode.
		this.mIsContinueRefreshMapView = isRrfresh;
		if (mIsContinueRefreshMapView == true && fps > 0) {
			mContinueRefreshInterval = 1000 / fps;
		}
	}

	/** 是否可以双指操作,注意这里面是enableXXX，而不是isXXX，千万别弄错了 */
	public void enableDoubleOperation(boolean b) {
		// When disabled, onTouch drops only events with exactly two pointers.
		mIsDoubleOperationEnabled = b;

	}

	/**
	 * 设置屏幕是否刷新
	 * @param refresh 屏幕是否刷新，true 刷新， false不刷新
	 */
	public void enableRefresh(boolean refresh) {
		// When false, the main renderer's onNeedsDisplay writes false, so its redraw requests are
		// dropped; the inset renderer and continuous refresh still set the flag.
		mEnableRefresh = refresh;
	}

	/**
	 * 该使能开关必须要在含有内置控件的情况下有效
	 * 
	 * @param enable
	 */
	public void enableShowBuiltInControl(boolean enable) {
		// Does nothing without built-in controls or when the state is unchanged; onCameraChanged
		// also checks this flag before making the compass visible.
		if (mUseBuiltInControl && mEnableShowBuiltInControl != enable) {
			mEnableShowBuiltInControl = enable;
			if (!enable) {
				if (zoomView != null) {
					zoomView.setVisibility(View.INVISIBLE);
				}
				if (this.compassView != null) {
					compassView.setVisibility(View.INVISIBLE);
				}
				if (this.scaleView != null) {
					scaleView.setVisibility(View.INVISIBLE);
				}
			} else {
				if (zoomView != null) {
					zoomView.setVisibility(View.VISIBLE);
				}
				if (compassView != null) {
					compassView.setVisibility(View.VISIBLE);
				}
				if (scaleView != null) {
					scaleView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Routing a touch to the inset also needs a visible inset and a touch point inside
	 * mSmallViewport.
	 */
	public final void enableSmallViewRespondEvent(boolean enable) {
		mSmallMapRendererEnableRespondEvent = enable;
	}

	 /**
	  * 是否将地图窗口置于顶层
	  */
	private boolean mEnableZOrderOnTop = false;
	/** 将地图窗口置于顶层 */
	public void enableZOrderOnTop() {
		// Acts on the GL view directly; init calls it before the GL view is added to this layout.
		mGlSurfaceView.setZOrderOnTop(true);
	}

	/**
	 * Runs cleanup when the view is collected; if onDestroy already ran, the handler and renderers
	 * are null and those steps are skipped.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			cleanup();
		} finally {
			super.finalize();
		}
	}


	public CompassView getCompassView() {
		return compassView;
	}

	/**
	 * 获取帧率的限制
	 */
	public int getFrameRateLimit() {
		// Integer division on both sides: the default 20 ms gives 50, and setFrameRateLimit(60)
		// stores 16 ms, so this then returns 62.
		return 1000 / mMapViewRefreshInterval;
	}

	public final MapRenderer getMapRenderer() {
		return mMapRenderer;
	}

	public ScaleView getScaleView() {
		return scaleView;
	}

	public final MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	/**
	 * 返回小窗口的坐标范围
	 * 
	 * @return
	 */
	public Rect getSmallViewport() {

		// Returns the live rect, not a copy; editing it changes touch routing at once, but the
		// renderer's viewport changes only through setSmallViewport.
		return mSmallViewport;
	}

	public final Rect getViewRect() {
		Rect rect = new Rect();
		// Filled by getGlobalVisibleRect, so it is in the root view's coordinate space.
		getGlobalVisibleRect(rect);
		return rect;
	}

	public ZoomView getZoomView() {
		return zoomView;
	}

	/**
	 * @return 是否允许双指操作
	 */

	public boolean isDoubleOperationEnable() {
		return mIsDoubleOperationEnabled;
	}

	/**
	 * 取出上次单击位置下的所有注记并回调onAnnotationsClicked
	 */
	@Override
	public void onAnnotationClicked(Annotation annotation, int annotationId) {
		// The annotation and id arguments are unused; every annotation under the last confirmed
		// tap is collected instead.
		Annotation[] annotations = mMapRenderer
				.hitTestAnnotations(mLastSingleClickPos);
		if (annotations != null && annotations.length > 0) {
			onAnnotationsClicked(annotations);
		}
	}

	@Override
	public void onAnnotationDeselected(Annotation annotation) {

	}

	/**
	 * Marks the current press as landing on an annotation; onTouch, long press and the delayed tap
	 * handler read this to tell map clicks from object clicks.
	 */
	@Override
	public void onAnnotationSelected(Annotation annotation) {
		mIsPressOnAnnotation = true;
	}

	public void onAnnotationsClicked(Annotation[] annotations) {

	}

	@Override
	public void onCameraAnimationEnded() {

	}

	/**
	 * 根据相机变化类型更新指南针、比例尺和缩放控件
	 */
	@Override
	public void onCameraChanged(int what) {
		// what is a bitmask of CameraSetting flags; for example, a value with heading and
		// zoomLevel set updates the compass and zoom control but not the scale bar. Each branch
		// allows for controls that were never created.
		if ((what & CameraSetting.heading) == CameraSetting.heading) {
			ImageView compassView = this.compassView;

			if (compassView != null) {
				if (compassView.getVisibility() != View.VISIBLE
						&& mEnableShowBuiltInControl) {
					this.compassView.setVisibility(View.VISIBLE);
				}
				this.compassView.updateHeading(mMapRenderer.getHeading());

			}
		}
		if ((what & CameraSetting.scale) == CameraSetting.scale) {
			ScaleView scaleView = this.scaleView;

			if (scaleView != null) {
				scaleView.updateScale(mMapRenderer.getZoomLevel());

			}
		}

		if ((what & CameraSetting.zoomLevel) == CameraSetting.zoomLevel) {
			ZoomView zoomView = this.zoomView;

			if (zoomView != null) {
				zoomView.updateZoomLevel(mMapRenderer.getZoomLevel());

			}
		}
	}

	/**
	 * After this the timer is stopped, mGlSurfaceView and both renderers are null and the children
	 * are removed, so the view no longer renders.
	 */
	public void onDestroy() {
		cleanup();
	}

	/**
	 * 绘制地图时持有NativeEnv.SyncObject
	 */
	@Override
	public void onDrawFrame(GL10 gl) {

		// Saved for screenShotInRenderThread, which reads pixels through the last GL instance seen
		// here.
		mGl10 = gl;

		// 清除颜色缓冲
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		drawBegin();
		// Both renderers draw while holding NativeEnv.SyncObject, the same lock cleanup takes
		// before clearing them, so cleanup never clears a renderer during a draw.
		synchronized (NativeEnv.SyncObject) {
			if (mMapRenderer != null) {
				mMapRenderer.draw();
			}
			if (mSmallMapRendererVisiable && mSmallMapRenderer != null) {

				mSmallMapRenderer.draw();
			}

		}

		// Captures after both maps are drawn but before the onDrawEnd listeners run.
		snapshotOnDrawFrame(gl);

		drawEnd();
	}

	@Override
	public void onFocusChanged(int layerId, int featureId) {

	}

	@Override
	public void onGestureAnimationEvent(boolean isContinueMove) {
		// A fling animation ending after a scroll reports onScrollFinished(false); when no fling
		// follows, ACTION_UP reports true instead.
		mIsInFling = isContinueMove;
		if (!isContinueMove && mIsGestureMove) {
			onScrollFinished(false);
			mIsGestureMove = false;
		}
	}

	@Override
	public void onLayerTilesLoaded(int[] layers) {

	}

	@Override
	public void onLayerTilesReadyForDraw(int[] layers) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Gives every child the full bounds first; the GL view and the built-in controls are then
		// placed again below.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.layout(l, t, r, b);
		}

		float logicalDensity = getResources().getDisplayMetrics().densityDpi; // Dpi分辨率
		// 44 dp in pixels: at densityDpi 320, maxPadding is 88 px.
		int maxPadding = (int) ((44 * logicalDensity) / 160);
		boolean horizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (mGlSurfaceView != null) {
			mGlSurfaceView.measure(0, 0); // 设置该Views的测量规范
			mGlSurfaceView.layout(0, 0, getWidth(), getHeight()); // 调用此方法设置Views的大小和布局在父视图
		}

		if (zoomView != null && mUseBuiltInControl) {
			if (horizontal) {
				if (zoomView.getOrientation() == LinearLayout.VERTICAL) {
					// Example at 320 dpi in landscape with a vertical zoom control: left r-226,
					// top b-366, right r-138, bottom b.
					zoomView.layout(
							r - maxPadding * 2 - 50,
							b - (int) ((183 * logicalDensity) / 160), r
									- maxPadding - 50, b);
				} else {
					zoomView.layout(
							r - maxPadding * 2 - 300,
							b - (int) ((124 * logicalDensity) / 160), r
									- maxPadding - 50, b);
				}
			} else {
				if (zoomView.getOrientation() == LinearLayout.VERTICAL) {
					zoomView.layout(getWidth() - 300,
							getHeight() - (int) ((183 * logicalDensity) / 160),
							getWidth() - 40, getHeight());
				} else {
					zoomView.layout(r - 300,
							b - (int) ((124 * logicalDensity) / 160), r - 40, b);
				}
			}
		}
		if (compassView != null && mUseBuiltInControl) {
			int cpsHeight = compassView.getMeasuredHeight();
			int cpsWidth = compassView.getMeasuredWidth();
			// The compass sits at a fixed 40,120 pixel offset from the top left, at its measured
			// size.
			compassView.layout(40, 120, 40 + cpsWidth, 120 + cpsHeight);
		}

		if (scaleView != null && mUseBuiltInControl) {
			if (horizontal) {
				// Example in landscape at 320 dpi: the scale bar spans r-360 to r-138 across and
				// b-150 to b-96 down.
				scaleView.layout(
						r - 360,
						b - (int) ((75 * logicalDensity) / 160),
						r - maxPadding - 50,
						b - (int) ((48 * logicalDensity) / 160));
			} else {
				scaleView.layout(
						getWidth() - 360,
						getHeight() - (int) ((75 * logicalDensity) / 160),
						getWidth() - 40,
						getHeight() - (int) ((48 * logicalDensity) / 160));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is measured with this view's own specs, matching the full-size layout in
		// onLayout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Called by the main renderer; it only marks the view dirty, and the next REFRESH tick turns
	 * that into one requestRender. With refresh disabled, it clears any pending mark.
	 */
	@Override
	public void onNeedsDisplay() {
		// 标为脏，交由refreshAtNeed()统一处理
		mNeedRefresh = mEnableRefresh;
	}

	@Override
	public void onOnlineDataVersionChecked(boolean upToDate) {
		// Every version-check result drops the old data cache, whether or not upToDate is true.
		DataCache.destroyOldCache();
	}

	@Override
	public void onOverlayClicked(Overlay overlay, int overlayId) {

	}

	@Override
	public void onOverlayDeselected(Overlay overlay) {
	}

	@Override
	public void onOverlaySelected(Overlay overlay, Point point) {
		// Overlay selection uses the annotation flag, so overlay presses also count as off-map in
		// tap and long-press reports.
		mIsPressOnAnnotation = true;
	}

	@Override
	public void onOverlaySelectedNds(Overlay overlay, NdsPoint nds) {
	}

	/**
	 * 应用停止时调用
	 */
	public void onPause() {
		// While the native side is in its timer pump or message loop, the GL pause is queued, and
		// the handler keeps reposting it until both end; the renderers go to the background at
		// once either way. mIsOnPause is set last and makes onTouch decline events.
		if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
			// 消息按照所投递的顺序执行
			mHandler.sendEmptyMessage(PAUSE_GL_SURFACE_VIEW);
		} else {
			if (mGlSurfaceView != null) {
				mGlSurfaceView.onPause();
			}
		}

		if (mMapRenderer != null) {
			mMapRenderer.switchToBackground();
			mMapRenderer.compactCache();

		}

		if (mSmallMapRenderer != null && mSmallMapRendererVisiable) {
			mSmallMapRenderer.switchToBackground();
			mSmallMapRenderer.compactCache();
		}

		mIsOnPause = true;
	}

	/**
	 * 单击POI注记事件
	 * 
	 * @param detail 兴趣点信息
	 */
	@Override
	public void onPoiClicked(MapPoiDetail detail) {
		// The delayed single-tap runnable recomputes this flag from its own POI hit test before
		// reading it.
		mIsPressOnPoi = true;
	}

	@Override
	public void onPoiDeselected(String poiName, Point point) {

	}

	@Override
	public void onPoiDeselectedNds(String poiName, NdsPoint point) {

	}

	@Override
	public void onPoiSelected(String poiName, Point point) {

	}

	@Override
	public void onPoiSelectedNds(String poiName, NdsPoint point) {

	}

	/** 页面再现 */
	public void onResume() {

		// The renderers return to the foreground before the GL view resumes, the reverse of the
		// order in onPause.
		if (mSmallMapRenderer != null && mSmallMapRendererVisiable) {
			mSmallMapRenderer.switchToForeground();
		}

		if (mMapRenderer != null)
			mMapRenderer.switchToForeground();

		if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
			// 消息按照所投递的顺序执行
			mHandler.sendEmptyMessage(RESUME_GL_SURFACE_VIEW);
		} else {
			if (mGlSurfaceView != null) {
				mGlSurfaceView.onResume();
			}
		}

		mIsOnPause = false;
	}

	@Override
	public void onRouteExplorerLayerClicked(int type) {

	}

	public void onScrollFinished(boolean isContinueMove) {

	}

	public void onScrollStarted() {
	}

	public void onSingleClick(Point position, boolean clickedOnMap) {

	}

	public void onSingleClickNds(NdsPoint point, boolean clickedOnMap) {

	}

	public void onSmallViewCameraChanged(int changed) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Runs on the GL thread after each resize: the native screen size is set first, then the
		// main viewport covers the whole surface and the inset keeps mSmallViewport.
		NativeEnv.resizeScreen(width, height);
		if (mMapRenderer != null) {
			mMapRenderer.setViewport(new Rect(0, 0, width, height));
		}
		if (mSmallMapRenderer != null) {
			mSmallMapRenderer.setViewport(mSmallViewport, false);
		}
	}

	/**
	 * 在OpenGL线程中执行，首次调用时创建MapRenderer
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// 重新创建OpenGL Context
		if (mEnableRecreateGLContext) {
			// The static flag controls context recreation, so it applies to every MapView
			// instance.
			NativeEnv.recreateGlContext();
		}

		// 透明的黑色背景
		gl.glClearColor(0, 0, 0, 0);
		// The renderers are built only once; later surface recreations redo only the context and
		// clear color. If creation fails in either way, both renderers are set to null and IDLE is
		// posted, so cleanup runs on the main thread.
		if (mMapRenderer == null) {
			try {
				// 子类可重写createMapRenderer返回定制的MapRenderer
				mMapRenderer = createMapRenderer(new Rect(getLeft(), getTop(),
						getRight(), getBottom()), this);
				// If a subclass returns null from createMapRenderer, the stock renderer is used.
				if (mMapRenderer == null) {
					mMapRenderer = new MapRenderer(this);
				}
				if (mNeedSmallMapRenderer) {
					// The inset's listener passes on only camera changes (to
					// onSmallViewCameraChanged) and redraw requests; all its other events are
					// ignored.
					mSmallMapRenderer = new MapRenderer(
							new MapRenderer.Listener() {

								@Override
								public void onAnnotationClicked(
										Annotation annotation, int annotationId) {

								}

								@Override
								public void onAnnotationDeselected(
										Annotation annotation) {

								}

								@Override
								public void onAnnotationSelected(
										Annotation annotation) {

								}

								@Override
								public void onCameraAnimationEnded() {

								}

								@Override
								public void onCameraChanged(
										int cameraChangeIndicator) {
									onSmallViewCameraChanged(cameraChangeIndicator);

								}

								@Override
								public void onFocusChanged(int layerId,
										int featureId) {

								}

								@Override
								public void onGestureAnimationEvent(
										boolean dragOnceClear) {

								}

								@Override
								public void onLayerTilesLoaded(int[] layers) {

								}

								@Override
								public void onLayerTilesReadyForDraw(int[] layers) {

								}

								@Override
								public void onNeedsDisplay() {
									// Unlike the main renderer's onNeedsDisplay, this ignores
									// mEnableRefresh.
									mNeedRefresh = true;

								}

								@Override
								public void onOnlineDataVersionChecked(
										boolean acquiredVersion) {

								}

								@Override
								public void onOverlayClicked(Overlay overlay,
										int index) {

								}

								@Override
								public void onOverlayDeselected(Overlay obj) {

								}

								@Override
								public void onOverlaySelected(Overlay overlay,
										Point position) {

								}

								@Override
								public void onOverlaySelectedNds(
										Overlay overlay, NdsPoint point) {

								}

								@Override
								public void onPoiClicked(
										MapPoiDetail poiDetail) {

								}

								@Override
								public void onPoiDeselected(String poiName,
										Point position) {

								}

								@Override
								public void onPoiDeselectedNds(String poi,
										NdsPoint point) {

								}

								@Override
								public void onPoiSelected(String poi,
										Point position) {

								}

								@Override
								public void onPoiSelectedNds(String poi,
										NdsPoint point) {

								}

								@Override
								public void onRouteExplorerLayerClicked(int index) {

								}

								@Override
								public void onTileLoadingFinished() {

								}

								@Override
								public void onTrafficEventIconClicked(
										int index,
										TrafficEventInfo trafficEventInfo) {

								}

								@Override
								public void onUserRasterDataUpdated(int category) {

								}
							});
					// Sets the first viewport here; onSurfaceChanged sets it again on every
					// resize.
					mSmallMapRenderer.setViewport(mSmallViewport);
				}
				// Brings the built-in controls in line with the renderer's starting zoom level;
				// both views must exist.
				if (scaleView != null && zoomView != null) {
					float zoomLevel = mMapRenderer.getZoomLevel();
					scaleView.updateScale(zoomLevel);
					zoomView.updateZoomLevel(zoomLevel);
				}
			} catch (InitializationException initEx) {
				// 初始化不成功，通知主线程清理MapView
				Logger.e(TAG, "Error on initializing MapRenderer");
				Logger.e(TAG, initEx.getMessage());
				initEx.printStackTrace();
				mMapRenderer = null;
				mSmallMapRenderer = null;
				mHandler.sendEmptyMessage(IDLE);
			} catch (Exception exception) {
				exception.printStackTrace();
				mMapRenderer = null;
				mSmallMapRenderer = null;
				mHandler.sendEmptyMessage(IDLE);
			}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {

		// Consumes and ignores events before the renderer exists or once cleanup has begun; while
		// paused it declines them instead.
		if (mMapRenderer == null || mNeedStop) {

			return true;
		}

		// 在暂停期间不传递事件
		if (mIsOnPause) {
			return false;
		}

		// The detector sees every event, including those dropped below, so taps, long press and
		// scroll distance are tracked whether or not the event reaches a renderer.
		mGestureDetector.onTouchEvent(event);

		int touchesCount = event.getPointerCount();

		// 不允许双指操作时，双指事件不处理
		if (!mIsDoubleOperationEnabled && touchesCount == 2) {
			return false;
		}

		// 获取当前的动作
		int action = event.getAction();

		// Three or more pointers at any point in a gesture rule it out as a two-finger tap until
		// ACTION_UP resets the flag.
		if (touchesCount > 2) {
			mIsDoubleFingers = false;
		}

		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			mSecondFingerClicked = true;
		}

		int tempCount = 0; // 遍历触点用的计数器

		switch (action & MotionEvent.ACTION_MASK) {
		// 有手指被按下
		case MotionEvent.ACTION_DOWN: {

			// A new gesture clears the long-press state, records pointer 0 rounded to the nearest
			// pixel, and resets the chosen renderer's touch state before onTouchDown, whose result
			// says whether an annotation was hit.
			mLongPress = false;

			// 记录第一个手指的id
			mTouchIds[0] = event.getPointerId(0);
			// 记录第一个手指的坐标
			mTouchXs[0] = (int) (event.getX(0) + 0.5f);
			mTouchYs[0] = (int) (event.getY(0) + 0.5f);

			// Routing rule used by every case: the inset gets the event only when it exists, is
			// visible, accepts events and contains the first pointer; otherwise the main renderer
			// gets it.
			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.resetTouch();
				// 当点击坐标落在了small viewport内，选中小地图
				mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1,
						mTouchIds, mTouchXs, mTouchYs);
			} else if (mMapRenderer != null) {
				// 当点击坐标没落在了small viewport内，选中大地图
				mMapRenderer.resetTouch();
				mIsPressOnAnnotation = mMapRenderer.onTouchDown(1, mTouchIds,
						mTouchXs, mTouchYs);
			}
		}
			break;

		// 另一个手指被按下
		case MotionEvent.ACTION_POINTER_DOWN: {

			// 按下手指的索引
			int indexId = (action & MotionEvent.ACTION_POINTER_ID_MASK)
					>>> MotionEvent.ACTION_POINTER_ID_SHIFT;
			// Only pointers at index 0 or 1 are passed on, one at a time as a single-touch down; a
			// down at index 2 or higher returns false.
			final int MAX_TOUCH_INDEX = 1;

			if (indexId <= MAX_TOUCH_INDEX) {
				mTouchIds[0] = event.getPointerId(indexId);
				mTouchXs[0] = (int) (event.getX(indexId) + 0.5f);
				mTouchYs[0] = (int) (event.getY(indexId) + 0.5f);

				if (mSmallMapRenderer != null && mSmallMapRendererVisiable
						&& mSmallMapRendererEnableRespondEvent
						&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
					mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1,
							mTouchIds, mTouchXs, mTouchYs);
				} else if (mMapRenderer != null) {
					mIsPressOnAnnotation = mMapRenderer.onTouchDown(1,
							mTouchIds, mTouchXs, mTouchYs);
				}
			} else {
				return false;
			}
		}
			break;

		case MotionEvent.ACTION_MOVE: {

			// Passes on all current pointers, not just one, so multi-finger pan and pinch reach
			// the renderer together.
			for (; tempCount < touchesCount; ++tempCount) {
				mTouchIds[tempCount] = event.getPointerId(tempCount);
				mTouchXs[tempCount] = (int) (event.getX(tempCount) + 0.5f);
				mTouchYs[tempCount] = (int) (event.getY(tempCount) + 0.5f);
			}

			// 动画进行中则取消动画并重新开始触摸
			if (mMapRenderer.isInAnimation()) {
				// A touch during a camera animation stops it and restarts tracking from the
				// current position instead of moving the map.
				mMapRenderer.cancelAnimations();
				mMapRenderer.resetTouch();
				mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);

				return true;
			}

			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchMove(touchesCount, mTouchIds,
						mTouchXs, mTouchYs);
			} else if (mMapRenderer != null) {
				mMapRenderer.onTouchMove(touchesCount, mTouchIds, mTouchXs,
						mTouchYs);
			}

		}
			break;

		// 手指抬起
		case MotionEvent.ACTION_UP: {

			// A tap needs the dp totals from onScroll to stay at or below 8 on both axes. Example
			// at density 2: three scroll events of 6 px in x each add 3.5, for a total of 10.5, so
			// no two-finger click is reported.
			boolean onScroll = (mTotalMoveX > SCROLL_CTRITICAL_DISTANCE_IN_DP)
					|| (mTotalMoveY > SCROLL_CTRITICAL_DISTANCE_IN_DP);
			if (!onScroll) {
				if (mIsDoubleFingers && mSecondFingerClicked) {
					onDoubleFingerClick();
				}
			}

			mTotalMoveX = 0;
			mTotalMoveY = 0;

			mSecondFingerClicked = false;
			mIsDoubleFingers = true;
			// A long press reported by onLongPress gets matching up events at the lift position;
			// the one-argument form fires only when no annotation or overlay was pressed.
			if (mLongPress) {
				PointF pointf = new PointF(event.getX(0), event.getY(0));
				Point worldPoint = mMapRenderer.screen2World(pointf);
				if (!mIsPressOnAnnotation) {
					onLongPressUp(worldPoint);
				}
				onLongPressUp(worldPoint, mIsPressOnAnnotation);

			}

			mTouchIds[0] = event.getPointerId(0);
			mTouchXs[0] = (int) (event.getX(0) + 0.5f);
			mTouchYs[0] = (int) (event.getY(0) + 0.5f);

			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
			} else if (mMapRenderer != null) {
				mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
				// Reports the scroll as finished with true only when no fling animation continues;
				// otherwise onGestureAnimationEvent reports it when the animation ends.
				if (!mIsInFling && mIsGestureMove) {
					onScrollFinished(true);
					mIsGestureMove = false;
				}
			}
			mIsFirstScroll = true;
		}
			break;

		// 触摸被取消
		case MotionEvent.ACTION_CANCEL: {

			// Cancel releases all tracked pointers at once and clears the annotation flag, since
			// no tap follows.
			for (; tempCount < touchesCount; ++tempCount) {
				mTouchIds[tempCount] = event.getPointerId(tempCount);
				mTouchXs[tempCount] = (int) (event.getX(tempCount) + 0.5f);
				mTouchYs[tempCount] = (int) (event.getY(tempCount) + 0.5f);
			}

			if (mSmallMapRenderer != null && mSmallMapRendererVisiable
					&& mSmallMapRendererEnableRespondEvent
					&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
				mSmallMapRenderer.onTouchUp(touchesCount, mTouchIds,
						mTouchXs, mTouchYs);
			} else if (mMapRenderer != null) {
				mMapRenderer.onTouchUp(touchesCount, mTouchIds, mTouchXs,
						mTouchYs);
			}
			mIsPressOnAnnotation = false;
		}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// Mirrors POINTER_DOWN: only pointer indices 0 and 1 are released through a renderer.
			int touch_id = (action & MotionEvent.ACTION_POINTER_ID_MASK)
					>>> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int MAX_TOUCH_INDEX = 1;
			if (touch_id <= MAX_TOUCH_INDEX) {
				mTouchIds[0] = event.getPointerId(touch_id);
				mTouchXs[0] = (int) (event.getX(touch_id) + 0.5f);
				mTouchYs[0] = (int) (event.getY(touch_id) + 0.5f);

				if (mSmallMapRenderer != null && mSmallMapRendererVisiable
						&& mSmallMapRendererEnableRespondEvent
						&& mSmallViewport.contains(mTouchXs[0], mTouchYs[0])) {
					mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs,
							mTouchYs);
				} else if (mMapRenderer != null) {
					mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
				}
			} else {
				return false;
			}
		}
			break;

		default:
			return false;
		}

		return true;
	}

	@Override
	public void onTrafficEventIconClicked(int type,
			TrafficEventInfo trafficEventInfo) {

		// The delayed tap handler counts this as an off-map click and then clears it.
		mIsPressOnTrafficEventIcon = true;
	}

	@Override
	public void onTileLoadingFinished() {

	}

	@Override
	public void onUserRasterDataUpdated(int category) {

	}

	public void onDoubleClick(Point point) {
	}

	/**
	 * 双指点击事件
	 */
	public void onDoubleFingerClick() {

	}

	/**
	 * 长按屏发出的事件
	 * 
	 * @param worldPoint 点击点的世界坐标
	 */
	public void onLongPressDown(Point worldPoint) {

	}

	public void onLongPressDown(Point worldPoint, boolean clickedOnOverlay) {

	}

	public void onLongPressUp(Point worldPoint) {

	}

	public void onLongPressUp(Point worldPoint, boolean clickedOnMap) {

	}

	/**
	 * 可重写本函数以使用自定义的MapRenderer子类
	 * 
	 * @param mapViewport
	 * @param listener
	 * @return
	 */
	protected MapRenderer createMapRenderer(Rect mapViewport,
			MapRenderer.Listener listener) {
		// The default null makes onSurfaceCreated build a plain MapRenderer; this is called on the
		// GL thread with the view's current bounds in parent coordinates.
		return null;
	}

	/**
	 * 暂停GL Surface View， 在timer Pump或消息循环中时抛到UI线程处理
	 */
	protected void pauseGLSurfaceView() {
		// Uses the same deferral rule as onPause, without touching the renderers or mIsOnPause.
		if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
			// 消息按照所投递的顺序执行
			mHandler.sendEmptyMessage(PAUSE_GL_SURFACE_VIEW);
		} else {
			if (mGlSurfaceView != null) {
				mGlSurfaceView.onPause();
			}
		}
	}

	public void removeOnDrawListener(OnDrawListener listener) {
		mDrawListeners.remove(listener);
	}

	protected void requestRender() {
		// Skips the dirty flag and mEnableRefresh; it needs the GL view, which cleanup sets to
		// null.
		mGlSurfaceView.requestRender();
	}

	/**
	 * 恢复GL Surface View
	 */
	protected void resumeGLSurfaceView() {
		if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
			// 消息按照所投递的顺序执行
			mHandler.sendEmptyMessage(RESUME_GL_SURFACE_VIEW);
		} else {
			if (mGlSurfaceView != null) {
				mGlSurfaceView.onResume();
			}
		}
	}

	/**
	 * 截取当前地图画面
	 * 
	 * @return
	 */
	public Bitmap screenShot() {
		// Blocks the caller for up to 100 ms while the GL thread draws a frame and reads it;
		// called on the GL thread, it can only time out.
		if (mMapRenderer != null) {
			return screenShot(
					mMapRenderer.getViewport(), false);
		} else {
			return null;
		}

	}

	/**
	 * screenShotInRenderingThread
	 * 不能在非OpenGL线程调用本方法！
	 * 
	 */
	public Bitmap screenShotInRenderThread() {
		// Reads pixels at once through the GL instance from the last onDrawFrame, so it belongs
		// inside GL-thread callbacks such as an OnDrawListener.
		if (mMapRenderer != null) {
			return screenShot(
					mMapRenderer.getViewport(), true);
		} else {
			return null;
		}

	}

	/**
	 * 设置剪切范围
	 * 
	 * @param clipRect 剪切范围
	 */
	public void setClipRect(Rect clipRect) {
		// Needs the main renderer, which exists only after the first onSurfaceCreated.
		mMapRenderer.setClipRect(clipRect);
	}

	public void setCompassView(CompassView compassView) {
		this.compassView = compassView;
	}

	/** 设置帧率的限制 */
	public void setFrameRateLimit(int fps) {
		// fps must be positive, since zero makes the integer division throw ArithmeticException.
		mMapViewRefreshInterval = 1000 / fps;

	}

	public void setScaleView(ScaleView scaleView) {
		this.scaleView = scaleView;
	}

	/**
	 * 设置小窗口是否可见
	 */
	public void setSmallViewVisiable(boolean enable) {
		// Does nothing before the inset renderer exists; a change forces a redraw so the inset
		// appears or disappears on the next tick.
		if (mSmallMapRenderer != null && mSmallMapRendererVisiable != enable) {
			mSmallMapRendererVisiable = enable;
			mNeedRefresh = true;

			if (enable) {
				mSmallMapRenderer.switchToForeground();
			} else {
				mSmallMapRenderer.switchToBackground();
			}

		}
	}

	/**
	 * 设置小窗口的坐标范围
	 * 
	 * @param smallViewport
	 */
	public void setSmallViewport(Rect smallViewport) {
		if (smallViewport != null) {
			// Copied into the existing rect, so references obtained from getSmallViewport see the
			// change; null is ignored.
			mSmallViewport.set(smallViewport);
			if (mSmallMapRenderer != null) {
				mSmallMapRenderer.setViewport(mSmallViewport, false);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// The GL surface is hidden or shown together with this view.
		if (mGlSurfaceView != null) {
			mGlSurfaceView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}

	public void setZOrderMediaOverlay(boolean isMediaOverlay) {
		if (mGlSurfaceView != null) {
			mGlSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
		}
	}

	public void setZOrderOnTop(boolean onTop) {
		if (mGlSurfaceView != null) {
			mGlSurfaceView.setZOrderOnTop(onTop);
		}
	}

	public void setZoomView(ZoomView zoomView) {
		this.zoomView = zoomView;
	}

	protected void snapshotOnDrawFrame(GL10 gl) {
		// Runs on the GL thread. The finally block always clears the request and notifies the
		// waiter, even when the capture throws, so tryScreenShot does not sit out its full
		// timeout.
		if (mNeedSnapShot && mSnapShot != null) {
			try {
				mSnapShotSucc = snapshot(gl, mSnapViewRect, mSnapShot,
						mPixelsBuffer);
			} catch (Exception e) {
			} finally {

				synchronized (mSnapShot) {
					mNeedSnapShot = false;
					mSnapShot.notify();
				}
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A GLSurfaceView whose surfaceChanged can be put off to the main thread; superSurfaceChanged
	 * lets the handler run the stock implementation later.
	 */
	private class CustomGLSurfaceView extends GLSurfaceView {

		public CustomGLSurfaceView(Context context) {
			super(context);
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void queueEvent(Runnable r) {
			super.queueEvent(r);

		}

		public void superSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			// 在消息循环或timer Pump中时，延迟到主线程处理
			if (NativeEnv.isInRunMessageLoop()
					|| NativeEnv.isInTimerPump()) {
				// The arguments are packed into SurfaceChangeParams and replayed by RESIZE_WINDOW
				// once the native loop is idle.
				SurfaceChangeParams params = new SurfaceChangeParams(holder,
						format, width, height);
				Message msg = mHandler.obtainMessage();
				msg.what = RESIZE_WINDOW;
				msg.obj = params;
				mHandler.sendMessage(msg);
			} else {
				super.surfaceChanged(holder, format, width, height);
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			super.surfaceCreated(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			super.surfaceDestroyed(holder);
		}
	};

	/**
	 * Carries deferred surfaceChanged arguments through Message.obj.
	 */
	private static class SurfaceChangeParams {
		public SurfaceHolder holder;
		public int format;
		public int width;
		public int height;

		public SurfaceChangeParams(SurfaceHolder holder, int format, int width,
				int height) {
			this.holder = holder;
			this.format = format;
			this.width = width;
			this.height = height;
		}

	}

	/**
	 * Holds the view weakly so queued messages do not keep it reachable; messages that arrive
	 * after it is collected are dropped.
	 */
	static class MapViewHandler extends Handler {
		// 弱引用持有MapView
		private WeakReference<MapView> mMapView;

		public MapViewHandler(MapView mapView) {
			mMapView = new WeakReference<MapView>(mapView);
		}

		@Override
		public void handleMessage(Message msg) {
			MapView view = mMapView.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
			case IDLE:
			// Any unknown message id is handled like IDLE and runs cleanup.
			default: {
				view.cleanup();
				break;
			}
			case REFRESH: {
				view.refreshAtNeed();
				break;
			}
			case NATIVE_CONDITION_LOCK: {
				// Runs on the main thread: when a frame set mOnDrawFrame, it clears the flag, may
				// mark the view dirty again, wakes every thread waiting on the lock, and then
				// parks the main thread in wait() until another thread notifies mMainThreadLock.
				synchronized (view.mMainThreadLock) {

					if (view.mOnDrawFrame) {
						view.mOnDrawFrame = false;

						// 绘制超时且没有等待响应时，重新请求刷新
						if (!view.mWatingForResponse && view.mDrawFrameTimeout) {
							view.mNeedRefresh = true;
						}
						view.mDrawFrameTimeout = false;
						view.mMainThreadLock.notifyAll();

						try {
							view.mMainThreadLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}

			case PAUSE_GL_SURFACE_VIEW: {
				// Reposting puts the request at the back of the queue until the native side leaves
				// its timer pump and message loop; other queued messages run in between.
				if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
					sendEmptyMessage(PAUSE_GL_SURFACE_VIEW);
					return;
				}

				if (view.mGlSurfaceView != null) {
					view.mGlSurfaceView.onPause();
				}
			}
				break;

			case RESUME_GL_SURFACE_VIEW: {
				if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
					sendEmptyMessage(RESUME_GL_SURFACE_VIEW);
					return;
				}

				if (view.mGlSurfaceView != null) {
					view.mGlSurfaceView.onResume();
				}
			}
				break;

			case RESIZE_WINDOW: {
				if (NativeEnv.isInTimerPump() || NativeEnv.isInRunMessageLoop()) {
					// A new Message is built because the Looper recycles msg once handleMessage
					// returns; the params object is reused.
					Message newMsg = obtainMessage();
					newMsg.what = msg.what;
					newMsg.obj = msg.obj;
					sendMessage(newMsg);
					return;
				}

				if (view.mGlSurfaceView == null) {
					return;
				}

				SurfaceChangeParams params = (SurfaceChangeParams) msg.obj;
				view.mGlSurfaceView.superSurfaceChanged(params.holder,
						params.format, params.width, params.height);

			}
				break;

			}
		}
	};

	private float mTotalMoveX = 0;
	private float mTotalMoveY = 0;
	/**
	 * Threshold in dp, checked against the totals that onScroll builds up in the two fields above;
	 * ACTION_UP resets them.
	 */
	private static final int SCROLL_CTRITICAL_DISTANCE_IN_DP = 8;
	
	/**
	 * Order matters: the timer is stopped and joined first so no REFRESH is posted afterwards,
	 * then pending messages are removed and the handler is dropped, then the renderers are cleared
	 * under NativeEnv.SyncObject so no draw is in progress, and the child views are removed last.
	 */
	private void cleanup() {
		mNeedStop = true;
		try {
			mTimerThread.join();
		} catch (InterruptedException e) {
		}

		if (mHandler != null) {
			mNeedRefresh = false;
			// 移除所有未处理的消息
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		synchronized (NativeEnv.SyncObject) {
			if (mSmallMapRenderer != null) {
				mSmallMapRenderer.clearAll();
				mSmallMapRenderer = null;
			}

			if (mMapRenderer != null) {
				mMapRenderer.clearAll();
				mMapRenderer = null;
			}
		}

		removeAllViews();
		mGlSurfaceView = null;
	}

	/**
	 * 请求渲染线程截屏并等待完成
	 * 
	 * @param rect
	 * @param bitmap
	 */
	private boolean tryScreenShot(Rect rect, Bitmap bitmap) {

		try {

			// Sets the request fields before raising mNeedSnapShot, the flag snapshotOnDrawFrame
			// checks.
			mSnapShot = bitmap;
			mSnapViewRect = rect;
			mSnapShotSucc = false;
			// 设标志
			mNeedSnapShot = true;

			// 当GLSurfaceView暂停时，其OnDrawFrame事件会一直等待
			if (mIsOnPause) {
				// A paused GLSurfaceView draws nothing, so it is resumed for the capture and
				// paused again afterwards.
				mGlSurfaceView.onResume();
			}

			// 等待屏幕截图完成
			synchronized (mSnapShot) {
				// 请求绘制一帧，在onDrawFrame中截屏
				mGlSurfaceView.requestRender();
				// The check and the wait happen while holding mSnapShot, and the GL thread needs
				// that monitor to clear the flag and notify, so a capture that finishes before
				// wait() is seen here and not missed.
				if (mNeedSnapShot) {
					mSnapShot.wait(ONDRAWFRAME_TIMEOUT);
				}
			}

			// 恢复暂停状态
			if (mIsOnPause) {
				mGlSurfaceView.onPause();
			}

			mNeedSnapShot = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Gives false after a timeout unless the GL thread had already succeeded.
		return mSnapShotSucc;
	}

	/**
	 * 在OpenGL线程中直接调用
	 */
	private boolean tryScreenShotInRenderThread(Rect rect, Bitmap bitmap) {
		try {
			// No waiting or locking; it must run on the GL thread, where mGl10 is current.
			mSnapShotSucc = snapshot(mGl10, rect, bitmap, mPixelsBuffer);
		} catch (Exception e) {
		}
		return mSnapShotSucc;
	}

	/**
	 * Runs on the main thread inside mGestureDetector.onTouchEvent; it records flags and positions
	 * and reports clicks, while onTouch sends touches to the renderers.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Timestamp in nanoseconds; onDoubleTapEvent accepts the second tap's lift only within
			// 2e8 ns (200 ms) of it.
			mDoubleTapTime = System.nanoTime();
			mDoubleTapPosX = e.getX(0);
			mDoubleTapPosY = e.getY(0);
			mDoubleTaped = true;
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				if (mMapRenderer != null
						&& System.nanoTime() - mDoubleTapTime < 2e8) {
					// The renderer gets the rounded screen pixel; the hook below gets world
					// coordinates.
					mMapRenderer
							.onTouchDoubleClicked(new Point(
									(int) (mDoubleTapPosX + 0.5f),
									(int) (mDoubleTapPosY + 0.5f)));
					PointF pointf = new PointF(mDoubleTapPosX, mDoubleTapPosY);
					Point wordPos = mMapRenderer.screen2World(pointf);
					onDoubleClick(wordPos);
				}
				mDoubleTaped = false;
			}
			return super.onDoubleTapEvent(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Only single-pointer presses that are not part of a double tap count; mLongPress
			// makes ACTION_UP report the lift.
			if (e.getPointerCount() == 1 && !mDoubleTaped) {
				mLongPress = true;
				if (mMapRenderer != null) {
					PointF pointf = new PointF(e.getX(0), e.getY(0));
					Point worldPoint = mMapRenderer.screen2World(pointf);
					if (!mIsPressOnAnnotation) {
						onLongPressDown(worldPoint);
					}
					onLongPressDown(worldPoint, mIsPressOnAnnotation);
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			mIsGestureMove = true;

			// Each event adds its absolute step in dp plus 0.5, so even tiny moves count; at
			// density 2 a 6 px step adds 3.5.
			mTotalMoveX += (Math.abs(distanceX) / mDensity + 0.5f);
			mTotalMoveY += (Math.abs(distanceY) / mDensity + 0.5f);

			if (mIsFirstScroll) {
				onScrollStarted();
			}
			mIsFirstScroll = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// Overwrites slot 0 of the shared touch arrays; the delayed runnable below reads those
			// slots when it runs.
			mTouchIds[0] = e.getPointerId(0);
			mTouchXs[0] = (int) (e.getX(0) + 0.5f);
			mTouchYs[0] = (int) (e.getY(0) + 0.5f);
			mLastSingleClickPos.set(mTouchXs[0], mTouchYs[0]);

			if (mMapRenderer != null) {
				// The main renderer is told at once; the runnable hit-tests 250 ms later, so flags
				// that renderer callbacks have set by then are included.
				mMapRenderer.onTouchClicked(new Point(mTouchXs[0],
						mTouchYs[0]));
			}

			// 延迟处理单击，根据点击位置交由小图或大图处理
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 点击落在小图窗口内时由小图处理

						if (mSmallMapRenderer != null
								&& mSmallMapRendererVisiable
								&& mSmallMapRendererEnableRespondEvent
								&& mSmallViewport.contains(mTouchXs[0],
										mTouchYs[0])) {
							PointF pointf = new PointF(mTouchXs[0],
									mTouchYs[0]);
							Point screenPoint = new Point(mTouchXs[0],
									mTouchYs[0]);

							MapPoiDetail detail = mSmallMapRenderer.hitTestPoi(screenPoint);
							// A POI hit with label type 0 does not count as a POI click, yet its
							// non-null detail still makes clickedOnMap false.
							if (detail != null
									&& detail.poiLabelType != 0) {
								mIsPressOnPoi = true;
							} else {
								mIsPressOnPoi = false;
							}
							
							if (mIsPressOnPoi) {
								onPoiClicked(detail);
							}
							boolean clickedOnMap = (mIsPressOnAnnotation
									|| mIsPressOnPoi || detail != null || mIsPressOnTrafficEventIcon);
							// clickedOnMap ends up true only when nothing was hit: no annotation
							// or overlay, no POI detail and no traffic icon.
							clickedOnMap = !clickedOnMap;
							onSingleClick(mSmallMapRenderer.screen2World(pointf), clickedOnMap);
							onSingleClickNds(mSmallMapRenderer.screen2WorldNds(pointf), clickedOnMap);
							int result = mSmallMapRenderer.hitTestRouteExplorerLayer(pointf);
							if (result >= 0) {
								onRouteExplorerLayerClicked(result);
							}

						} else if (mMapRenderer != null) {

							PointF pointf = new PointF(mTouchXs[0],
									mTouchYs[0]);
							Point screenPoint = new Point(mTouchXs[0],
									mTouchYs[0]);

							MapPoiDetail detail = mMapRenderer.hitTestPoi(screenPoint);
							if (detail != null
									&& detail.poiLabelType != 0) {
								mIsPressOnPoi = true;
							} else {
								mIsPressOnPoi = false;
							}
							if (mIsPressOnPoi) {
								onPoiClicked(detail);
							}
							boolean clickedOnMap = (mIsPressOnAnnotation
									|| mIsPressOnPoi || detail != null || mIsPressOnTrafficEventIcon);
							clickedOnMap = !clickedOnMap;
							onSingleClick(mMapRenderer.screen2World(pointf), clickedOnMap);
							onSingleClickNds(mMapRenderer.screen2WorldNds(pointf), clickedOnMap);
							int result = mMapRenderer.hitTestRouteExplorerLayer(pointf);
							if (result >= 0) {
								onRouteExplorerLayerClicked(result);
							}
						}

						// The press flags are cleared after each tap so the next press starts
						// clean.
						mIsPressOnAnnotation = mIsPressOnPoi = false;
						mIsPressOnTrafficEventIcon = false;
					}
				}, 250);
			}

			return true;
		}
	}
	
	/**
	 * Asks EGL for one config matching the list and returns it, or null when none matches;
	 * enableBackgroundTransparent replaces this chooser.
	 */
	class MyConfigChooser implements GLSurfaceView.EGLConfigChooser {
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

			  int eglConfigAttribs[] = {
					    EGL10.EGL_LEVEL, 
						0,
					    EGL10.EGL_RENDERABLE_TYPE,
						4, // EGL_OPENGL_ES2_BIT
					    EGL10.EGL_COLOR_BUFFER_TYPE,
						EGL10.EGL_RGB_BUFFER,
						
					    EGL10.EGL_RED_SIZE,
						8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
						
					    EGL10.EGL_DEPTH_SIZE,
						16, EGL10.EGL_ALPHA_SIZE, 8, 
					    EGL10.EGL_DEPTH_SIZE,
						16, EGL10.EGL_STENCIL_SIZE, 0,
					    EGL10.EGL_SAMPLE_BUFFERS,
							1,
					    EGL10.EGL_SAMPLES,
						4,

					    EGL10.EGL_NONE };
			EGLConfig[] eglConfigs = new EGLConfig[1];
			int[] configsNum = new int[1];

			// get the EGLConfig
			egl.eglChooseConfig(display, eglConfigAttribs, eglConfigs, 1,
					configsNum);
			if (configsNum[0] == 0) {
				return null; // nothing matches
			}

			return eglConfigs[0];
		}
	}

	/**
	 * 设置地图窗口背景透明
	 */
	private void enableBackgroundTransparent() {

		// Puts the surface above the window and picks a config with 8 bits per channel including
		// alpha, 16-bit depth and 8-bit stencil; init calls this before setRenderer, while the
		// chooser can still be changed.
		mGlSurfaceView
				.setZOrderOnTop(true);

		mGlSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mGlSurfaceView
				.setEGLConfigChooser(8, 8, 8, 8, 16,
						8);
	}

	/**
	 * 设置是否在Surface创建时重新创建OpenGL Context
	 * 
	 * @param enable
	 */
	public static void enableRecreateGLContext(boolean enable) {
		// Static, so it affects every MapView whose surface is created afterwards.
		MapView.mEnableRecreateGLContext = enable;
	}

}

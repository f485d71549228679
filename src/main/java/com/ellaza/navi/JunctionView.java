/*
 * GLSurfaceView that shows frames rendered by ExpandView3 on a translucent GL ES 2 surface placed
 * above other views. init configures EGL for on-demand rendering and registers an internal handler
 * with ExpandView3. That handler forwards every event to the handlers added here and requests a
 * redraw on event 2 while the view is visible. onDrawFrame renders into the area recorded by
 * onSurfaceChanged. setVisibility is deferred to a main-thread Handler while NativeEnv reports a
 * message loop or timer pump in progress.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JunctionView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static final String TAG = "[JunctionView]";

	public JunctionView(Context context) {
		super(context);
		init();
	}
	
	public JunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JunctionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

    public static void setMaskDrawerTexturePathAndMethod(String path, int drawingMethod)
    {
        ExpandView3.setMaskDrawerTexturePathAndMethod(path, drawingMethod);
    }

	public void addEventHandler(ExpandView3.EventHandler handler) {
		mEventHandlers.add(handler);
	}
	
	/**
	 * Unregisters the internal handler before ExpandView3.cleanup, so no more events reach this
	 * view; handlers added through addEventHandler stay in the list.
	 */
	public void onDestory() {
		ExpandView3.removeEventHandler(mInternalHandler);
		ExpandView3.cleanup();
	}

	public void onDrawFrame(GL10 gl) {
		// The shouldDisplay check, viewport and render all run while holding NativeEnv.SyncObject.
		// When shouldDisplay is false the frame is left without even a clear.
		synchronized (NativeEnv.SyncObject) {
			if (ExpandView3.shouldDisplay()) {
				// Clearing to zero alpha leaves uncovered pixels transparent over the views
				// beneath the surface.
				GLES20.glClearColor(0, 0, 0, 0);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

				ExpandView3.setViewport(mArea);
				ExpandView3.render(mArea);
			}
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mArea.set(0, 0, width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void removeEventHandler(ExpandView3.EventHandler handler) {
		mEventHandlers.remove(handler);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Outside a native message loop or timer pump the change applies at once. Inside one it is
		// sent as MESSAGE_SET_VISIBILITY, with the value boxed in obj.
		if (!NativeEnv.isInRunMessageLoop() && !NativeEnv.isInTimerPump()) {
			super.setVisibility(visibility);
		} else {
			Message message = mHandler.obtainMessage();
			message.what = MESSAGE_SET_VISIBILITY;
			message.obj = visibility;
			mHandler.sendMessage(message);
		}
	}
	
	private void init() {
		setEGLContextFactory(mSharedGLContext);
		setEGLContextClientVersion(2);
		setZOrderOnTop(true);
		setZOrderMediaOverlay(true);
		// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil. The alpha channel together with the TRANSLUCENT holder format lets the
		// transparent clear show through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(this);
		// In this mode a frame is drawn only after requestRender, which the internal handler calls
		// on event 2.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		ExpandView3.init();
		mInternalHandler = new ExpandView3.EventHandler() {
			public void onExpandViewEvent(int event) {
				for (ExpandView3.EventHandler handler : mEventHandlers) {
					handler.onExpandViewEvent(event);
				}
				// event 2: a new frame is ready to be drawn
				if (event == 2
						&& getVisibility() == View.VISIBLE) {
					requestRender();
				}
			}
		};
		ExpandView3.addEventHandler(mInternalHandler);
	}
	
	/**
	 * Goes straight to the superclass so the deferral check in the overridden setVisibility is
	 * skipped.
	 */
	private void setVisibilityOfParent(int visibility) {
		super.setVisibility(visibility);
	}
	
	private static final int MESSAGE_SET_VISIBILITY = 1;
	
	private SharedGLContext mSharedGLContext = new SharedGLContext();
	private Rect mArea = new Rect();
	private ArrayList<ExpandView3.EventHandler> mEventHandlers = new ArrayList<ExpandView3.EventHandler>();
	private ExpandView3.EventHandler mInternalHandler = null;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SET_VISIBILITY:
				// While still inside a loop or pump, the same value is re-sent to the back of the
				// main queue and retried on a later pass. Only outside both does it reach
				// setVisibilityOfParent.
				if (NativeEnv.isInRunMessageLoop() || NativeEnv.isInTimerPump()) {
					Message notifyMessage = new Message();
					notifyMessage.what = MESSAGE_SET_VISIBILITY;
					notifyMessage.obj = msg.obj;
					mHandler.sendMessage(notifyMessage);
				} else {
					setVisibilityOfParent((Integer) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};

}

/*
 * A translucent OpenGL ES 2 surface, placed above other views, that renders the real-scene model
 * through Real3d. Construction shares the GL context, starts Real3d and installs a listener that
 * passes events to the registered handlers and requests a frame on NEEDS_DISPLAY, because the view
 * renders only when dirty. Each frame sets the viewport and draws the full surface under
 * NativeEnv.SyncObject. Visibility changes made while NativeEnv reports its message loop or timer
 * pump are reposted to the main looper until neither is active.
 */
package com.ellaza.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SharedGLContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 该类就是为了在地图上绘制实景模型。
 *
 *
 */
public class Real3dView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static final String TAG = "[Real3dView]";
	
	public Real3dView(Context context) {
		super(context);
		init();
	}
	
    public Real3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public Real3dView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs);
        init();
    }
	
	private void init() {
		// 设置GL
		setEGLContextFactory(new SharedGLContext());
		// The client version must be set before setRenderer; GLSurfaceView rejects it afterwards.
		setEGLContextClientVersion(2);

		// 设置透明
		setZOrderOnTop(true);
		// Uses 8 bits each for RGBA and a 16-bit depth buffer; the alpha channel together with the
		// translucent format lets the views below show through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		setRenderer(this);
		// Frames are drawn only on requestRender, which the listener below issues for
		// NEEDS_DISPLAY.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// Takes one reference on Real3d before setListener, because setListener ignores listeners
		// while the count is 0; onDestory gives the reference back.
		Real3d.getInstance().init();

		Real3d.getInstance().setListener(new Real3d.Listener() {
			@Override
			public void onReal3dEvent(int realEvent) {
				for (Real3d.Listener handler : mEventHandlers) {
					handler.onReal3dEvent(realEvent);
				}
				
				if (realEvent == Real3d.Real3dEvent.NEEDS_DISPLAY) {
					requestRender();
				}
			}
		});
	}
	
	/**
	 * Balances the init in the constructor; each call lowers the shared count by one.
	 */
	public void onDestory() {
		// 释放实景模型
		Real3d.getInstance().cleanup();
	}
		
	private static final int MESSAGE_SET_VISIBILITY = 1;
	
	/**
	 * Runs on the main thread. A message that arrives while NativeEnv is still in its loop or pump
	 * is posted again, so the change waits until neither is active.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_SET_VISIBILITY) {
				if (!NativeEnv.isInRunMessageLoop() && !NativeEnv.isInTimerPump()) {
					Real3dView.this.setVisibilityOfParent((Integer) msg.obj);
				} else {
					Message newMsg = new Message();
					newMsg.what = MESSAGE_SET_VISIBILITY;
					newMsg.obj = msg.obj;
					mHandler.sendMessage(newMsg);
				}
			}
		}
	};
	
	/**
	 * 设置控件是否为显示状态。
	 *
	 * @param visibility
	 *            新的可见状态。
	 */
	private void setVisibilityOfParent(int visibility) {
		super.setVisibility(visibility);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Applies the change directly when neither state is active; otherwise it boxes the value
		// into a message for the handler above.
		if (!NativeEnv.isInRunMessageLoop() && !NativeEnv.isInTimerPump()) {
			super.setVisibility(visibility);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_SET_VISIBILITY;
			msg.obj = visibility;
			mHandler.sendMessage(msg);
		}
	}
	
	// 地图显示的区域。
	private Rect mArea = new Rect();
	
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (NativeEnv.SyncObject) {
			Real3d.getInstance().setViewport(mArea);
			Real3d.getInstance().draw(mArea);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The drawing area always starts at the origin and covers the whole surface.
		mArea.set(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	/**
	 * Receives every Real3d event before any render request; addEventHandler and
	 * removeEventHandler edit it directly.
	 */
	private ArrayList<Real3d.Listener> mEventHandlers = new ArrayList<Real3d.Listener>();
	
	public void addEventHandler(Real3d.Listener listener) {
		mEventHandlers.add(listener);
	}
	
	public void removeEventHandler(Real3d.Listener listener) {
		mEventHandlers.remove(listener);
	}
	
	public void setMaskDrawerTexturePathAndMethod(String texturePath, int indexMethod) {
		Real3d.getInstance().setMaskDrawerTexturePathAndMethod(texturePath, indexMethod);
	}
}

package com.ellaza.android;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's GL surface for the start under Robolectric, which makes no surface and has no EGL: a
 * render thread per view that, once the view is attached and laid out, calls the renderer's
 * onSurfaceCreated and onSurfaceChanged, then onDrawFrame on each requestRender (or continuously),
 * and runs queued events, as GLSurfaceView's own thread does. GL calls draw nothing.
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceViewHost extends ShadowSurfaceView {

	@RealObject
	private GLSurfaceView view;

	private final Object lock = new Object();
	private final List<Runnable> events = new ArrayList<Runnable>();
	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean dirty = true;
	private boolean paused;

	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					if (type == int.class || type == short.class || type == byte.class) {
						return 0;
					}
					return type == String.class ? "" : null;
				}
			});

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		Thread thread = new Thread("GLThread-host") {
			@Override
			public void run() {
				render();
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void render() {
		int width = 0;
		int height = 0;
		boolean created = false;
		while (true) {
			Runnable event = null;
			boolean draw = false;
			synchronized (lock) {
				if (!events.isEmpty()) {
					event = events.remove(0);
				} else if (!paused && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
					draw = dirty || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY
							|| !created || width != view.getWidth() || height != view.getHeight();
					dirty = false;
				}
				if (event == null && !draw) {
					try {
						lock.wait(16);
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
			}
			if (event != null) {
				event.run();
				continue;
			}
			if (!created) {
				created = true;
				renderer.onSurfaceCreated(GL, null);
			}
			if (width != view.getWidth() || height != view.getHeight()) {
				width = view.getWidth();
				height = view.getHeight();
				renderer.onSurfaceChanged(GL, width, height);
			}
			renderer.onDrawFrame(GL);
			if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		synchronized (lock) {
			this.renderMode = renderMode;
			lock.notifyAll();
		}
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		synchronized (lock) {
			dirty = true;
			lock.notifyAll();
		}
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		synchronized (lock) {
			events.add(event);
			lock.notifyAll();
		}
	}

	@Implementation
	protected void onPause() {
		synchronized (lock) {
			paused = true;
		}
	}

	@Implementation
	protected void onResume() {
		synchronized (lock) {
			paused = false;
			dirty = true;
			lock.notifyAll();
		}
	}

}

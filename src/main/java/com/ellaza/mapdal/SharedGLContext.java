package com.ellaza.mapdal;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes OpenGL ES 2 contexts that share their textures and buffers with the first one made, so
 * that the map views can use the engine's resources together.
 */
public class SharedGLContext implements GLSurfaceView.EGLContextFactory {

	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	// null until the first context is made, so loading this class touches no EGL state
	private static EGLContext sSharedContext = null;

	private static int sContextCount = 0;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		int[] attribList = { EGL_CONTEXT_CLIENT_VERSION, NativeEnv.getGLVersion(), EGL10.EGL_NONE };
		synchronized (SharedGLContext.class) {
			EGLContext context = egl.eglCreateContext(display, eglConfig,
					sSharedContext != null ? sSharedContext : EGL10.EGL_NO_CONTEXT, attribList);
			if (context != null && context != EGL10.EGL_NO_CONTEXT) {
				if (sContextCount == 0) {
					sSharedContext = context;
				}
				sContextCount++;
			}
			return context;
		}
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		synchronized (SharedGLContext.class) {
			if (context != sSharedContext) {
				egl.eglDestroyContext(display, context);
			}
			if (sContextCount > 0 && --sContextCount == 0 && sSharedContext != null) {
				if (context != sSharedContext) {
					egl.eglDestroyContext(display, sSharedContext);
				} else {
					egl.eglDestroyContext(display, context);
				}
				sSharedContext = null;
			}
		}
	}
}

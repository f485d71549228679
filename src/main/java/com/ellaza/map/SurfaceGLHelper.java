/*
 * Sets up an offscreen OpenGL ES 2 rendering target. setupGL opens the default EGL display, picks
 * a config, creates a context through SharedGLContext and a pbuffer surface of the given size, and
 * makes both current on the calling thread. GL calls through getGL and swaps in onDrawFrameEnd
 * then act on that surface, and releaseGL unbinds and destroys everything and resets the handles.
 * setupGL must run first, since mEgl stays null until then, and EGL failures are only logged, so
 * setup continues past a failed step.
 */
package com.ellaza.map;

import android.util.Log;

import com.ellaza.mapdal.SharedGLContext;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class SurfaceGLHelper {
	private static final String TAG = "[SurfaceGLHelper]";
	private EGL10 mEgl;
	private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLConfig mEglConfig;
	private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
	private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
	
	private int mSurfaceWidth = 100;
	private int mSurfaceHeight = 100;
	
	/**
	 * Reads and clears the last EGL error for this thread and logs it with prompt; nothing is
	 * thrown.
	 */
	public void checkEglError(String prompt) { 
		int error=mEgl.eglGetError(); 
		if(error!=EGL10.EGL_SUCCESS) { 
			Log.e(TAG, "egl error "+error+" in " +prompt); 
		} 
	}
	
	public GL10 getGL() 
	{
		GL10 gl = (GL10)mEglContext.getGL();
		return gl;
	}
	
	public void onDrawFrameEnd()
	{		
		mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
		checkEglError("eglSwapBuffers");
	}
	
	public void releaseGL()
	{
		// Unbinds first so neither the context nor the surface is current when destroyed; the
		// fields are then reset to the EGL_NO_ values.
		mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		mEgl.eglDestroyContext(mEglDisplay, mEglContext);
		mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		mEgl.eglTerminate(mEglDisplay);	
		mEglContext = EGL10.EGL_NO_CONTEXT;
		mEglSurface = EGL10.EGL_NO_SURFACE;
		mEglDisplay = EGL10.EGL_NO_DISPLAY;
		mEglConfig = null;
	}
	
	public void setupGL(int width, int height)
	{
		Log.d(TAG, "[setupGL] before");

		mSurfaceWidth = width;
		mSurfaceHeight = height;
		
		mEgl = (EGL10)EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);		
		checkEglError("eglGetDisplay");

		// Without a display the method returns before initialising, leaving context and surface as
		// the EGL_NO_ constants.
		if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
			return;
		}
		

		int version[] = new int[2];
		mEgl.eglInitialize(mEglDisplay, version);
		checkEglError("eglInitialize");

		Log.d(TAG, "egl version is " + version[0] + "." + version[1]);
		Log.d(TAG, "egl version is " + mEgl.eglQueryString(mEglDisplay, EGL10.EGL_VERSION));
		// Requests an RGB colour buffer, 24-bit depth, level 0, ES 2 rendering and pbuffer
		// support.
		int attribList[] = { EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
				EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_LEVEL, 0,
				EGL10.EGL_RENDERABLE_TYPE, 4 /*EGL_OPENGL_ES2_BIT*/,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
				EGL10.EGL_NONE };
		
        EGLConfig[] eglConfigs = new EGLConfig[1];
        int[] numEglConfigs = new int[1];
        // Asks for at most one matching config and takes the first; if none matches, that slot
        // stays null.
        mEgl.eglChooseConfig(mEglDisplay, attribList, eglConfigs, 1,
                numEglConfigs);
        checkEglError("eglChooseConfig");
        mEglConfig = eglConfigs[0];
        
		SharedGLContext sharedGLContext = new SharedGLContext();
		mEglContext = sharedGLContext.createContext(mEgl, mEglDisplay, mEglConfig);	
		checkEglError("createContext");

        // Create a pbuffer surface.
        
		int[] attribs = {
				EGL10.EGL_WIDTH, mSurfaceWidth, EGL10.EGL_HEIGHT, mSurfaceHeight, EGL10.EGL_NONE
			};
		mEglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay,
				mEglConfig, attribs);
		checkEglError("eglCreatePbufferSurface");


		// Binds the context to the calling thread, so later GL calls must come from that thread.
		mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface,
				mEglContext);
		checkEglError("eglMakeCurrent");

		Log.d(TAG, "[setupGL] after");

	}
}

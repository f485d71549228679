/*
 * OpenGL ES 3 surface for the AR engine's 3D layer. It asks for an RGBA8888 buffer with a 16-bit
 * depth buffer, a translucent format and top z-order, so what lies beneath shows through. Its
 * renderer passes GL thread callbacks to the native engine through the static ARNaviView.mMapID.
 * It also paces drawing so each frame takes at least 28 ms.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ellaza.enavi.ar.jni.JNIARMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ARGLSurfacView extends GLSurfaceView {
    public ARGLSurfacView(Context context) {
        this(context, null);
    }

    /**
     * Set at the start of each onDrawFrame on the GL thread. initialValue only applies if get runs
     * before any set on a thread.
     */
    private ThreadLocal<Long> mCurrentBeginTime = new ThreadLocal<Long>() {

        @Override
        protected Long initialValue() {
            return System.currentTimeMillis();
        }
    };

    public ARGLSurfacView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        setEGLContextClientVersion(3);
        // Arguments are red, green, blue, alpha, depth and stencil sizes: 8 bits per channel, a
        // 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Reads the static id, so it targets the engine created by the most recently
                // constructed ARNaviView.
                JNIARMap.onInit(ARNaviView.mMapID);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Sends the density scale factor (for example 3.0), not a dots-per-inch figure, in
                // the dpi parameter.
                JNIARMap.set_device_dpi(ARNaviView.mMapID,
                        getContext().getResources().getDisplayMetrics().density);
                JNIARMap.set_map_size(ARNaviView.mMapID, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                mCurrentBeginTime.set(System.currentTimeMillis());
                JNIARMap.renderBaseMap(ARNaviView.mMapID);
                // 每帧至少 28ms，剩余时间休眠
                long dTime = 16 + 12 - (System.currentTimeMillis() - mCurrentBeginTime.get());
                if (dTime > 0) {
                    try {
                        Thread.sleep(dTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}

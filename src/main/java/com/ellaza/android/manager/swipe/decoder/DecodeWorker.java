/*
 * Runs decoding off the caller's thread on one single-thread executor, so camera frames and image
 * files decode one at a time in submission order. The helper, camera manager and callback come
 * from setters and must be set before decoding. decodeCameraData reads the helper at once, and
 * frame jobs read the camera manager when they run. After closeThreadPool the executor accepts no
 * new work.
 */
package com.ellaza.android.manager.swipe.decoder;

import android.graphics.Point;
import android.hardware.Camera;
import android.text.TextUtils;

import com.ellaza.android.manager.camera.CameraConfigHelper;
import com.ellaza.android.manager.camera.CameraManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DecodeWorker {
    
    private CameraConfigHelper cameraConfigHelper;
    
    private CameraManager cameraManager;
    
    /** 解码回调 */
    private DecodeCallback decodeCallback;
    
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    
    public void setCameraConfigHelper( CameraConfigHelper cameraConfigHelper) {
        this.cameraConfigHelper = cameraConfigHelper;
    }
    
    public void setCameraManager( CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
    
    public void setDecodeSuccessListener( DecodeCallback l) {
        this.decodeCallback = l;
    }

    /**
     * 在线程池中解码一帧摄像头数据
     * @param cam
     * @param data
     * @param width
     * @param height
     */
    private void decodeFrame(final Camera cam, final byte[] data, final int width, final int height) {
        // Without a callback the frame is dropped, since the result would have nowhere to go.
        if (decodeCallback == null) {
            return;
        }
        executor.execute( new Runnable() {
            
            @Override
            public void run() {
                //解扫描
                BarcodeDecoder.decodeAndNotify(cameraManager.buildLuminanceSource(data, width, height), decodeCallback);
            }
        });
    }
    
    
    /**
     * 释放资源,停止扫描线程
     */
    public void closeThreadPool() {
        if (executor != null) {
            // shutdownNow interrupts a running job and drops queued ones; the executor cannot be
            // restarted.
            executor.shutdownNow();
        }
    }
    
    
    /**
     * 摄像机调用的方式
     * @param data
     * @param cam
     */
    public void decodeCameraData(byte[] data, Camera cam){
        Point cameraResolution = cameraConfigHelper.getCameraResolution();
        // A null camera resolution drops the frame without any callback.
        if ( cameraResolution != null) {
            decodeFrame(cam, data, cameraResolution.x,
                    cameraResolution.y);
        }
    }
    
    /**
     * 图片调用的方法
     * @param imagePath
     */
    public void decodeImage(final String imagePath){
        if(decodeCallback == null || TextUtils.isEmpty(imagePath)) {
            return;
        }
        executor.execute( new Runnable() {
            
            @Override
            public void run() {
                ImageFileDecoder.decodeFile(imagePath, decodeCallback);
            }
        });
        
    }
    
 
}

/*
 * Shows the camera preview on a translucent surface, passes each preview frame to AdasCore, and
 * turns AdasCore's detection results into entity objects for JNIARMap. Construction registers this
 * view as AdasCore's callback and as its own SurfaceHolder callback. surfaceCreated opens the
 * camera and starts preview and auto-focus, and surfaceDestroyed releases the camera. When
 * AdasCore reports onInited, auth() either verifies a license string read from a file or requests
 * a fresh authorization with the fixed id. A string delivered through onAuthority is written back
 * to that file, and a failed verification falls back to auth.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.jni.JNIARMap;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.core.AdasCore;
import com.ellaza.hamster.core.IAdasCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ARSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.AutoFocusCallback, IAdasCallBack {

    /**
     * Identifier sent with every auth and verify request to AdasCore.
     */
    private String id = "100000-00-0000001234";
    /**
     * Path under the external storage root of the file that auth() reads and saveAuthority()
     * writes.
     */
    private String license = "mapbar/enavi/.adas_sdk_license";
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private Camera.Parameters parameters;

    /** 是否使用license文件 */
    private boolean useLicense = false;

    public ARSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSurface();
    }

    public ARSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public ARSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    /**
     * Chooses how to authorize. A license file with usable content is passed to verify, while a
     * missing file, empty content or the literal text "null" leads to auth with the id alone. If
     * reading throws IOException, the exception is only printed and neither call is made on this
     * pass.
     */
    private void auth() {

        String path = Environment.getExternalStorageDirectory() + File.separator + license;
        File file = new File(path);
        if (file.exists()) {

            try {
                BufferedSource open = Okio.buffer(Okio.source(file));
                String authority = open.readUtf8();
                open.close();
                // This is the same test onAuthority applies before saving a string.
                if (TextUtils.isEmpty(authority) || "null".equals(authority)) {
                    useLicense = false;
                    AdasCore.getInstance().auth(id);
                } else {
                    useLicense = true;
                    AdasCore.getInstance().verify(id, authority);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            useLicense = false;
            AdasCore.getInstance().auth(id);
        }
    }

    /**
     * Builds an array the same length as the vehicle list, or an empty array for null. Vehicles
     * whose available() is false leave their slot null, so indices still line up with the input
     * list. Rect entries 0 to 3 are copied as start x, start y, width and height.
     */
    private ARCarInfo[] converARCarInfoByVehicle(List<Vehicle> vlist) {
        ARCarInfo[] adInfos = new ARCarInfo[0];
        if (vlist != null) {
            adInfos = new ARCarInfo[vlist.size()];
        }
        for (int i = 0; vlist != null && i < vlist.size(); i++) {
            Vehicle v = vlist.get(i);
            if (v.available()) {
                ARCarInfo adInfo = new ARCarInfo();
                adInfo.setCollisionTime(v.getCollisionTime());
                adInfo.setDistance(v.getDistance());
                System.out.println("getCurrentTime " + System.currentTimeMillis());
                adInfo.setIsFront(v.isFront());
                adInfo.setStartX(v.getRect()[0]);
                adInfo.setStartY(v.getRect()[1]);
                adInfo.setWidth(v.getRect()[2]);
                adInfo.setHeight(v.getRect()[3]);
                adInfo.setSpeed(v.getSpeed());
                // BLUE maps to 0, YELLOW to 1 and any other warning type to 2; the initial value
                // of 1 is always overwritten.
                int warnType = 1;
                if (v.getWarnType() == VehicleWarnType.BLUE) {
                    warnType = 0;
                } else if (v.getWarnType() == VehicleWarnType.YELLOW) {
                    warnType = 1;
                } else {
                    warnType = 2;
                }
                adInfo.setWarnType(warnType);
                adInfos[i] = adInfo;
            }
        }

        return adInfos;
    }

    /**
     * Always returns a non-null ARLaneInfo. For a null or unavailable lane it stays as freshly
     * constructed, so an unavailable lane still yields an object to pass on.
     */
    private ARLaneInfo convertARLaneInfoByLane(Lane lane) {
        ARLaneInfo arLaneInfo = new ARLaneInfo();
        if (lane != null && lane.available()) {
            arLaneInfo.setDeparture(lane.getState());// 偏移状态
            arLaneInfo.setLeft(lane.getLeftPoints());// 左车道线
            arLaneInfo.setRight(lane.getRightPoints());// 右车道线
            arLaneInfo.setMiddle(lane.getMiddlePoint());// 中间点坐标
            arLaneInfo.setLeftDotted(lane.getLeftState() == 1);// 左车道虚实类型 0:实线 1:虚线
            arLaneInfo.setRightDotted(lane.getRightState() == 1);// 右车道线 虚实类型 0:实线 1:虚线
            arLaneInfo.setMiddleConstant(lane.getMiddleConstant());
            arLaneInfo.setMiddleParam1(lane.getMiddleParam1());
            arLaneInfo.setMiddleParam2(lane.getMiddleParam2());
            arLaneInfo.setCurveState(lane.getCurveState());
        }
        return arLaneInfo;

    }

    /**
     * Like the lane converter, returns an empty ARNLaneInfo rather than null when no NLane is
     * given.
     */
    private ARNLaneInfo convertARNLaneInfoByNLane(NLane lane) {
        ARNLaneInfo arnLaneInfo = new ARNLaneInfo();
        if (lane != null) {
            arnLaneInfo.setCurrent(lane.getCurrent());
            arnLaneInfo.setLaneCount(lane.getLaneCount());
            arnLaneInfo.setList(lane.getLanes());
        }
        return arnLaneInfo;
    }

    /**
     * Registers with AdasCore before any surface exists, so onInited and the authorization flow do
     * not wait for the camera. The holder settings give a translucent, push-buffer surface that
     * keeps the screen on.
     */
    private void initSurface() {
        AdasCore.getInstance().init(getContext(), this);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);
    }

    @Override
    public void onAuthority(String authority) {
        // Only non-empty text other than "null" is stored, which matches what auth() later treats
        // as a usable license.
        if (!TextUtils.isEmpty(authority) && !"null".equals(authority)) {
            saveAuthority(authority);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // A successful focus schedules another attempt 2000 ms later through mAutoFocusHandler. A
        // failed attempt ends the repeat cycle until the surface is created again.
        if (success) {
            mAutoFocusHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onFps(String msg) {
    }

    @Override
    public void onInited() {
        // Authorization starts only after AdasCore signals initialization; the configuration is
        // then read and set back as read.
        auth();
        AdasConfig adasConfig = AdasCore.getInstance().getAdasConfig();
        AdasCore.getInstance().setAdasConfig(adasConfig);
    }

    // 此处为每一帧图片数据
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame goes to AdasCore in the format chosen in surfaceCreated.
        AdasCore.getInstance().updateImage(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int type, Object o) {
        // Null results are dropped. Type 0 carries a List of Vehicle, 2 a Lane and 5 an NLane;
        // each is converted and sent to the matching JNIARMap update, and every other type is
        // ignored.
        if (null == o)
            return;
        switch (type) {
        case 0:
            JNIARMap.updateCarInfos(converARCarInfoByVehicle((List<Vehicle>) o));
            break;
        case 2:
            JNIARMap.updateLaneInfo(convertARLaneInfoByLane((Lane) o));
            break;
        case 5:
            JNIARMap.updateNLaneInfos(convertARNLaneInfoByNLane((NLane) o));
            break;

        default:
            break;
        }
    }

    @Override
    public void onVerify(boolean b) {
        // A rejected license falls back to a plain auth request with the id.
        if (!b) {
            AdasCore.getInstance().auth(id);
        }
    }

    @Override
    public void onWarning(int msgId) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch event, whatever its action.
        return true;
    }

    /**
     * 保存获取到的鉴权
     * 
     * @param authority
     */
    private void saveAuthority(String authority) {
        // Deletes any existing file first and then writes the new text as UTF-8. An IOException is
        // only printed, so the file may be missing afterwards.
        if (!TextUtils.isEmpty(authority)) {
            String path = Environment.getExternalStorageDirectory() + File.separator + license;
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeUtf8(authority);
                sink.flush();
                sink.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ----------- Camera ----------------

    private Handler mAutoFocusHandler = new Handler() {
        // Message 0 triggers focus only while a camera is open, so a message still pending after
        // surfaceDestroyed does nothing.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && mCamera != null) {
                mCamera.autoFocus(ARSurfaceView.this);
            }
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the default camera. Any failure in this sequence releases the camera and
            // leaves mCamera null, which both the focus handler and surfaceDestroyed check.
            mCamera = Camera.open(); // 打开摄像头
            mCamera.setPreviewCallback(this);
            parameters = mCamera.getParameters();
            // NV21 is requested only if the camera lists it as supported; otherwise the camera's
            // current format stays.
            if (parameters.getSupportedPreviewFormats().contains(ImageFormat.NV21)) {
                parameters.setPreviewFormat(ImageFormat.NV21);
            }

            // 预览大小设置
            parameters.setPreviewSize(1280, 720);
            // Applies the format and the fixed 1280x720 preview size together. A value the camera
            // rejects throws here and is handled by the catch below.
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mSurfaceHolder);// 通过surfaceview显示取景画面
            mCamera.startPreview();// 开始预览

            // Starts the first focus attempt; onAutoFocus continues the cycle from there.
            mCamera.autoFocus(this); // 自动对焦

        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // The preview callback is cleared before stopping, so no further frames reach
                // updateImage from a camera that is about to be released.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            // If any step throws, the camera is still released and the field cleared.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }

        }
    }

}

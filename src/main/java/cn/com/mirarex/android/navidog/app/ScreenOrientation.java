/*
 * Tracks the display rotation and forwards it to the map control as an angle. After
 * registersensorlistener, each accelerometer reading serves only as a trigger: the listener
 * re-reads the display's current rotation, maps it to degrees and hands it to setDisplayRotation,
 * which calls MapNaviCtrl_SetTopAngle only when the angle differs from the last one recorded.
 * Updates continue until unregistersensorlistener is called.
 */
package cn.com.mirarex.android.navidog.app;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenOrientation {
    /**
     * Starts at -1 so the first reading with a known rotation always counts as a change.
     */
    private int mAngle = -1;
    private SensorManager sensorManager;
    private WindowManager mWindowManager;
    private Display mDisplay;
    private TirosApplication mApplication;

    public ScreenOrientation(Activity activity, TirosApplication application) {
        mApplication = application;
        sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
    }

    public void registersensorlistener() {
        Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregistersensorlistener() {
        sensorManager.unregisterListener(sensorEventListener);
    }

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
    
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        int angle = -1;
                        // Quarter turns are reversed: ROTATION_90 gives 270 and ROTATION_270 gives
                        // 90, while 0 and 180 map directly; an unrecognised value leaves -1.
                        switch (mDisplay.getRotation()) {
                        case Surface.ROTATION_0:
                            angle = 0;
                            break;
                        case Surface.ROTATION_180:
                            angle = 180;
                            break;
                        case Surface.ROTATION_90:
                            angle = 270;
                            break;
                        case Surface.ROTATION_270:
                            angle = 90;
                            break;
                        default:
                            break;
                        }
                        
                        setDisplayRotation(angle);
                    }
                }
    };

    private void setDisplayRotation(int angle) {
        // The angle is recorded even when no map control exists, so that same angle is not sent
        // once a control appears until the rotation changes again.
        if (angle != mAngle) {
            if(mApplication != null && mApplication.mMapNaviCtrl != null){
                mApplication.mMapNaviCtrl.MapNaviCtrl_SetTopAngle(angle);
            }
            mAngle = angle;
        }
    }
}

/*
 * Passes car sensor readings to native code. Callers pack one sample into a CarSensorData, and
 * updateData hands each field to nativeCallback unchanged. The gear field uses the int codes
 * none=0, N=1, D=2, R=3 and P=4.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

public class CarSensorManager {
    private static final String TAG = "[CarSensorManager]";

    /**
     * The arrays are stored by reference, so changing a caller's array after construction changes
     * this sample too.
     */
    public static class CarSensorData {
        public long timestamp;
        public float[] wheelSpeeds;
        public float speed;
        public float steeringAngle;
        public float pitch;
        public float[] accelerations;
        public int gear;
        public int brake;

        public CarSensorData(long timestamp, float[] wheelSpeeds, float speed, float steeringAngle,
                             float pitch, float[] accelerations, int gear, int brake) {
            this.timestamp = timestamp;
            this.wheelSpeeds = wheelSpeeds;
            this.speed = speed;
            this.steeringAngle = steeringAngle;
            this.pitch = pitch;
            this.accelerations = accelerations;
            this.gear = gear;
            this.brake = brake;
        }

        @Override
        public String toString() {
            // Arrays.toString prints a null array as "null", so partial samples still format.
            return "CarSensorData{" +
                    "timestamp=" + timestamp +
                    ", wheelSpeeds=" + Arrays.toString(wheelSpeeds) +
                    ", speed=" + speed +
                    ", steeringAngle=" + steeringAngle +
                    ", pitch=" + pitch +
                    ", acceleration=" + Arrays.toString(accelerations) +
                    ", gear=" + gear +
                    ", brake=" + brake +
                    '}';
        }
    }

    public static class MapbarGearPosition {
        public static final int none = 0;
        public static final int N = 1;
        public static final int D = 2;
        public static final int R = 3;
        public static final int P = 4;
    }

    /**
     * 打开汽车传感
     */
    private static void openCarSensor() {

    }

    /**
     * 关闭汽车传感
     */
    private static void closeCarSensor() {

    }

    public static void updateData(CarSensorData carSensorData) {
        // Fields are read at call time. A null sample throws NullPointerException before native
        // code runs.
        nativeCallback(carSensorData.timestamp,
                carSensorData.wheelSpeeds,
                carSensorData.speed,
                carSensorData.steeringAngle,
                carSensorData.pitch,
                carSensorData.accelerations,
                carSensorData.gear,
                carSensorData.brake);
    }

    /**
     * Changing the parameter types or their order changes the JNI signature that the native
     * library must match.
     */
    private static native void nativeCallback(long timestamp, float[] wheelSpeeds, float speed,
                                              float steeringAngle, float pitch, float[] accelerations, int gear, int brake);
}

/*
 * Forwards gyroscope samples and mounting settings to native code. onDataChanged calls
 * nativeCallback directly when it runs off the main thread. On the main thread it starts a daemon
 * thread with its own Looper, if needed, and posts the sample to it, so the native call still
 * happens off the main thread. The daemon thread publishes its Handler under SYNC and notifies
 * waiters; cleanup waits for that Handler, sends an exit message and joins the thread. Samples are
 * forwarded only while mInited is true, which init sets and cleanup clears.
 */
package com.ellaza.mapdal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GyroscopeManager {
    private static final String TAG = "[GyroscopeManager]";
    /**
     * Volatile so a change made by init or cleanup on one thread is seen by onDataChanged on
     * another without locking.
     */
    private static volatile boolean mInited;
    /**
     * Lock and monitor for creating mDaemonThread and for handing mHandler from the daemon thread
     * to waiting callers.
     */
    private static final Object SYNC = new Object();
    /**
     * Non-null from startDaemonThread until cleanup has joined it.
     */
    private static Thread mDaemonThread;
    /**
     * Message codes dispatched in DaemonThread.handleMessage.
     */
    private static final int MESSAGE_UPDATE = 0;
    private static final int MESSAGE_EXIT = 1;
    /**
     * Stays null until the daemon thread has prepared its Looper. onDataChanged reads it without
     * the lock, so a main-thread sample that arrives before it is set is not posted.
     */
    private static Handler mHandler;

    /** An information for GyroscopeManager. */
    public static class GyroscopeInformation {
        public int installDegree;
        public double reckonTime;
        boolean reckonAlongGpsDirection;

        public GyroscopeInformation(int installDegree, double reckonTime,
                boolean reckonAlongGpsDirection) {
            this.installDegree = installDegree;
            this.reckonTime = reckonTime;
            this.reckonAlongGpsDirection = reckonAlongGpsDirection;
        }

        @Override
        public String toString() {
            return "GyroscopeInformation [installDegree=" + installDegree + ", reckonTime=" + reckonTime
                    + ", reckonAlongGpsDirection=" + reckonAlongGpsDirection + "]";
        }
    }

    /**
     * One sample; its fields go to nativeCallback in declaration order.
     */
    public static class GyroscopeData {
        public boolean dirSwitch;
        public int deltaTime;
        public int temperature;
        public double speed;
        public double gyroOutX;
        public double gyroOutY;
        public double gyroOutZ;

        public GyroscopeData(boolean dirSwitch, int deltaTime, int temperature, double speed,
                double gyroOutX, double gyroOutY, double gyroOutZ) {
            this.dirSwitch = dirSwitch;
            this.deltaTime = deltaTime;
            this.temperature = temperature;
            this.speed = speed;
            this.gyroOutX = gyroOutX;
            this.gyroOutY = gyroOutY;
            this.gyroOutZ = gyroOutZ;
        }

        @Override
        public String toString() {
            return "GyroscopeData [dirSwitch=" + dirSwitch + ", deltaTime=" + deltaTime
                    + ", temperature=" + temperature + ", speed=" + speed + ", gyroOutX=" + gyroOutX
                    + ", gyroOutY=" + gyroOutY + ", gyroOutZ=" + gyroOutZ + "]";
        }
    }

    /**
     * Indicate that it is no longer necessary to manage the gyroscope. Associated resources will be
     * cleaned.
     * <p>
     * This method can be invoked multiple times, but only the first invocation take effect.
     */
    private static void cleanup() {
        // The flag is cleared before the thread is stopped, so onDataChanged stops forwarding
        // while shutdown is in progress.
        if (mInited) {
            mInited = false;
            synchronized (SYNC) {
                if (mDaemonThread != null) {
                    try {
                        // The worker assigns mHandler under SYNC once its looper is ready.
                        while (mHandler == null) {
                            // wait releases SYNC, which lets the daemon thread enter its
                            // synchronized block, set mHandler and call notifyAll.
                            SYNC.wait();
                        }
                        // The exit message makes the daemon's Looper quit, so run returns and join
                        // below can finish.
                        mHandler.sendEmptyMessage(MESSAGE_EXIT);
                        mDaemonThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Cleared so the next startDaemonThread creates a fresh thread and Handler.
                    mDaemonThread = null;
                    mHandler = null;
                }
            }
        }
    }

    /**
     * Indicate we have interest in managing gyroscope. We will take responsibility for managing the
     * gyroscope.
     * <p>
     * This method can be invoked multiple times, but only the first invocation take effect.
     */
    private static void init() {
        // Only sets the flag; the daemon thread is started lazily by the first main-thread sample.
        if (!mInited) {
            mInited = true;
        }
    }

    /**
     * Passes new gyroscope data to the native side. When called on the main thread, the data is
     * handed over to a daemon thread instead.
     *
     * @param data The gyroscope data.
     */
    public static void onDataChanged(GyroscopeData data) {
        if (mInited) {
            // Off the main thread the sample goes to native code synchronously on the caller's
            // thread.
            if (Thread.currentThread().getId() != NativeEnv.getMainThreadId()) {
                nativeCallback(data.dirSwitch, data.deltaTime, data.temperature, data.speed,
                        data.gyroOutX, data.gyroOutY, data.gyroOutZ);
                return;
            }
            // Unlocked fast check; startDaemonThread repeats it under SYNC, so only one thread is
            // started.
            if (mDaemonThread == null) {
                startDaemonThread();
            }
            // Local copy, so the null check and the send use the same Handler even if cleanup
            // clears the field in between.
            Handler handler = mHandler;
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = MESSAGE_UPDATE;
                message.obj = data;
                handler.sendMessage(message);
            }
        }
    }

    public static void setInfomation(GyroscopeInformation information) {
        // A null argument is ignored.
        if (information != null) {
            nativeSetInfomation(information.installDegree, information.reckonTime,
                    information.reckonAlongGpsDirection);
        }
    }

    private static void startDaemonThread() {
        synchronized (SYNC) {
            if (mDaemonThread == null) {
                mDaemonThread = new DaemonThread();
                mDaemonThread.start();
            }
        }
    }

    private static class DaemonThread extends Thread {
        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // Must come before new Handler(), because the no-argument Handler binds to the current
            // thread's Looper.
            Looper.prepare();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case MESSAGE_UPDATE:
                        // Safe cast because onDataChanged is the only sender of MESSAGE_UPDATE and
                        // always puts a GyroscopeData in obj.
                        GyroscopeData data = (GyroscopeData) msg.obj;
                        nativeCallback(data.dirSwitch, data.deltaTime, data.temperature, data.speed,
                                data.gyroOutX, data.gyroOutY, data.gyroOutZ);
                        break;
                    case MESSAGE_EXIT:
                        Looper.myLooper().quit();
                        break;
                    }
                }
            };
            // Publishes the Handler under SYNC and wakes cleanup if it is waiting for it.
            synchronized (SYNC) {
                mHandler = handler;
                SYNC.notifyAll();
            }
            // Blocks processing messages until MESSAGE_EXIT calls quit.
            Looper.loop();
        }
    }



    private static native void nativeCallback(boolean dirSwitch, int deltaTime, int temperature,
            double speed, double gyroOutX, double gyroOutY, double gyroOutZ);

    private static native void nativeSetInfomation(int installDegree, double reckonTime,
            boolean reckonAlongGpsDirection);


}

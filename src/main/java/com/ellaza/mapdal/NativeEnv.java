/*
 * Connects an Android app to a native navigation engine and holds all of its shared state in
 * static fields. init must run once on the main thread. It loads the native library, prepares
 * directories under the app path, registers a connectivity receiver, builds the main-thread
 * Handler and calls nativeInit, and it sets mInited last. Many public methods check mInited and
 * return a default (0, -1, false, null or an unknown code) before init or after cleanup. The
 * Handler is the meeting point between threads: timer pumps run nativeRun, auth results are
 * forwarded to the caller's callback, and tasks sent from other threads run there before their
 * sender is woken. SyncObject serializes the main-thread calls into the engine.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.guid.GUIDController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java层环境定义
 */
public final class NativeEnv {
    /**
     * Set by init, which insists on the main looper thread, so after init this is the main
     * thread's id; it is zero until then.
     */
    public final static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * Codes produced by getNetwork and passed to nativeNetworkStatusChangedCallback whenever
     * connectivity changes.
     */
    public class NetworkStatus {
        public final static int unknown = 0;
        public final static int unavailable = 1;
        public final static int wifi = 2;
        public final static int mobile = 3;
    }

    /**
     * Level values for setLogLevel, spaced three apart from fatal upwards, with inherit at zero.
     */
    public final static class LogLevel {
        public static int inherit = 0;

        public static int fatal = 1;

        public static int critical = 3;

        public static int error = 6;

        public static int warning = 9;

        public static int essentialInfo = 12;

        public static int info = 15;

        public static int trivial = 18;
    }

    /**
     * Location codes for the data packet; init passes mParams.packetLoc straight to nativeInit.
     */
    public class PacketLocation {
        public final static int inAPK = 0;
        public final static int inSDCard = 1;
        public final static int auto = 2;
    }

    /** 自定义GL版本号 */
    private static int mGLVersion = 2;
    /**
     * Stores the value that getGLVersion returns; the default is 2, and nothing in this class
     * checks the range.
     */
    public static void setGLVersion(int version) {
        mGLVersion = version;
    }
    public static int getGLVersion() {
        return mGLVersion;
    }
    /**
     * Host names meant for setServerHost; the private constructor keeps the holder from being
     * instantiated.
     */
    public class ServerHost {
        public final static String internet = "w.maps.example";

        public final static String intranet = "navicore.maps.example";

        public final static String beta = "ncbeta.maps.example";

        private ServerHost() {
        }
    }

    public final static class Permission {
        public final static String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";

        private Permission() {
        }
    }

    /**
     * Message codes for mHandler. handleMessage switches on them, and any code not listed here
     * makes it throw.
     */
    private static final int NATIVE_TIMER_PUMP = 1;

    private static final int NATIVE_MAIN_THREAD_PUMP = 2;

    private static final int NATIVE_DEVICE_ID = 3;

    private static final int NATIVE_DEVICE_ID_MAC = 4;

    private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;

    private static final int NATIVE_SDK_AUTH_CALLBACK = 6;

    private static final int NATIVE_DATA_AUTH_CALLBACK = 7;

    private static final int JAVA_MAIN_THREAD_PUMP = 8;

    /**
     * Uses the manager captured in init; before init that field is null, so the result is
     * NetworkStatus.unknown.
     */
    private static int availableNetwork() {
        return getNetwork(mConnectivityManager);
    }

    /**
     * Event codes for broadcastEvent, which forwards them unchanged to the native side.
     */
    public class AppEventType {
        public final static int postActivate = 4;
        public final static int preDeactivate = 5;
    }

    /**
     * Work that runInMainThread executes on the main thread; the int it returns becomes the
     * caller's return value.
     */
    public interface RunInMainThread {
        public int onRun(Object obj);
    }

    private static Context mContext;
    private static NativeEnvParams mParams;
    private static ConnectivityManager mConnectivityManager;
    private static BroadcastReceiver mConnectionChangedReceiver;
    private static ActivityManager mActivityManager;
    /**
     * Holds the default handler that was in place before crash capture was enabled; a non-null
     * value means capture is on, and disabling restores this handler and clears it.
     */
    private static volatile Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    /**
     * These are nesting counters rather than booleans, so isInTimerPump and isInRunMessageLoop
     * stay true through re-entrant calls until the outermost call returns.
     */
    private static volatile int mIsInTimerPump = 0;
    private static volatile int mIsInRunMessageLoop = 0;
    /**
     * Main-thread Handler created in init and set to null in cleanup; exhaustMessage checks it for
     * null.
     */
    private static Handler mHandler;
    private static Handler mTaskHandler;
    private static int[] mPids;
    private static Thread mMemoryDumperThread;
    private static boolean mStopMemoryDumperThread;
    private static long mTotalGetFailureTime;
    private static long mTotalGetSuccessTime;
    private static long mTotalGetResTime;
    private static long mMainThreadId;
    private static String mSdkAuthServerUrlBase;
    private static String mSdkAuthTimeServerUrlBase;

    /**
     * Lock held around the handler's nativeRun and task executions and around resize and GL
     * context recreation. Another thread can synchronize on it to stay out of those engine calls.
     */
    @Internal
    public static final Object SyncObject = new Object();

    private static final int MEMORY_DUMPER_INTERVAL = 2000;
    private static final String TAG = "[NativeEnv]";
    /**
     * Set only as the last step of init and cleared as the first step of cleanup; many methods and
     * the handler gate on it.
     */
    private static volatile boolean mInited = false;
    private static volatile boolean mLibraryLoaded = false;
    /**
     * Counts device-id messages; each of the three device-id codes adds one when handled.
     */
    private static volatile int mDeviceIdNumber = 0;
    /**
     * Passed to nativeLoadDeviceAuthInfo. Each result is re-posted through mHandler, so
     * mParams.callback runs on the main thread, and results that arrive while not initialized are
     * dropped.
     */
    private static AuthCallback mAuthCallback = new AuthCallback() {
        @Override
        public void onSdkAuthComplete(int code) {
            if (mInited) {
                Message message = mHandler.obtainMessage();
                message.what = NATIVE_SDK_AUTH_CALLBACK;
                message.arg1 = code;
                message.sendToTarget();
            }
        }

        @Override
        public void onDataAuthComplete(int code) {
            if (mInited) {
                Message message = mHandler.obtainMessage();
                message.what = NATIVE_DATA_AUTH_CALLBACK;
                message.arg1 = code;
                message.sendToTarget();
            }
        }
    };
    /**
     * Assets subfolder from which getResFile, openResFile and init's certificate copy read.
     */
    static final String ASSETS_NAVICORE = "navicore";
    /**
     * Base path that getPrivateDataPath uses before init, when no context is available to derive
     * the layout from.
     */
    private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";
    private static final String PNG_SUFFIX = ".png";
    private static final String OGG_SUFFIX = ".ogg";
    /**
     * Given to nativeInit. It turns each native error message into a broadcast with the "message"
     * extra, and it relies on mContext having been set by init.
     */
    private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler() {
        @Override
        public void onException(String errorMessage) {
            Intent intent = new Intent();
            intent.setAction("com.ellaza.navicore.FatalException");
            intent.putExtra("message", errorMessage);
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * Implemented both internally by mAuthCallback and by the caller through mParams.callback,
     * which receives the forwarded codes.
     */
    public static interface AuthCallback {
        public void onSdkAuthComplete(int code);

        public void onDataAuthComplete(int code);
    }

    public static interface NativeRuntimeExceptionHandler {
        public void onException(String errorMessage);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Does nothing while already initialized. The library is loaded at most once per process, even
     * across cleanup and init cycles, because mLibraryLoaded is never reset. Loading happens
     * before the thread check, so a call from the wrong thread still loads the library and then
     * throws.
     */
    public static void init(Context context, NativeEnvParams params) {
        if (!mInited) {
            if (!mLibraryLoaded) {
                    loadNativeLibrary(context);
                mLibraryLoaded = true;
            }

            // The Handler built below takes the current thread's looper, so this check also
            // guarantees that every message is handled on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mMainThreadId = Thread.currentThread().getId();
            } else {
                throw new RuntimeException("NativeEnv.init() must be invoked in main thread");
            }

            // The application context is stored because the static field outlives any single
            // activity.
            mContext = context.getApplicationContext();
            checkPermissions();

            mParams = params;
            // Removes exactly one trailing slash from the caller's params object, so paths built
            // below such as appPath + "/cn" never contain "//". For example, "/sdcard/app/"
            // becomes "/sdcard/app".
            if (mParams.appPath.endsWith("/")) {
                mParams.appPath = mParams.appPath
                        .substring(0, mParams.appPath.length() - 1);
            }
            File file = new File(mParams.appPath + "/cn");
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(mParams.appPath + "/crash");
            if (!file.exists()) {
                file.mkdirs();
            }
            // 检测文件目录是否存在
            File sdCardPath = new File(mParams.appPath);
            if (sdCardPath.exists()) {
                // 检测文件是否能写
                sdCardPath.canWrite();
            }
            // The certificate is copied on every init and overwrites any existing file. Copy
            // failures are only printed, so init goes on without it.
            file = new File(mParams.appPath + "/appdata");
            if (!file.exists()) {
                file.mkdirs();
            }
            copyAssetFile2Sdcard(ASSETS_NAVICORE + "/appdata/" + "cacert.pem",
                    file.getAbsolutePath() + "/" + "cacert.pem");

            mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Each connectivity broadcast is reduced to a NetworkStatus code and reported to the
            // native side.
            mConnectionChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    nativeNetworkStatusChangedCallback(availableNetwork());
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mConnectionChangedReceiver, intentFilter);

            String privateDirectory = context.getFilesDir().getAbsolutePath();

            // If the own package cannot be looked up, resourcesPackagePath stays null and null is
            // passed to nativeInit.
            String resourcesPackagePath = null;
            try {
                resourcesPackagePath = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
            }
            GLFontImp.init(mContext,mParams.fontFilePath);
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Messages still queued when cleanup runs are discarded here, because mInited
                    // is already false by then.
                    if (!mInited) {
                        return;
                    }

                    switch (msg.what) {
                        // The counter is raised around nativeRun, and the whole step is held under
                        // SyncObject, so isInTimerPump reports true while the engine runs.
                        case NATIVE_TIMER_PUMP:
                            synchronized (SyncObject) {
                                ++mIsInTimerPump;
                                nativeRun();
                                --mIsInTimerPump;
                            }
                            break;
                        // Auth results forwarded from mAuthCallback. A null params callback simply
                        // drops them.
                        case NATIVE_SDK_AUTH_CALLBACK:
                            if (mParams.callback != null) {
                                mParams.callback.onSdkAuthComplete(msg.arg1);
                            }
                            break;
                        case NATIVE_DATA_AUTH_CALLBACK:
                            if (mParams.callback != null) {
                                mParams.callback.onDataAuthComplete(msg.arg1);
                            }
                            break;
                        // msg.obj is an Object[] of {long[] parameters, RunFunctionInMainThread
                        // task}. The result is stored first, then mNotified is set and notifyAll
                        // is called under the task's own monitor, so a thread waiting on that task
                        // sees the result in place when it wakes.
                        case NATIVE_MAIN_THREAD_PUMP: {
                            synchronized(SyncObject) {
                                Object[] objects = (Object[]) msg.obj;
                                RunFunctionInMainThread task = (RunFunctionInMainThread) objects[1];
                                int result = nativeRunFunctionInMainThread((long[]) objects[0]);
                                task.setReturnValue(result);
                                synchronized (task) {
                                    task.mNotified = true;
                                    task.notifyAll();
                                }
                            }
                            break;
                        }
                        // msg.obj is an Object[] of {RunInMainThread work, its argument,
                        // RunFunctionInMainThread task}. The wake-up follows the same order as the
                        // native task case.
                        case JAVA_MAIN_THREAD_PUMP: {
                            synchronized(SyncObject) {
                                Object[] objects = (Object[]) msg.obj;
                                RunFunctionInMainThread task = (RunFunctionInMainThread) objects[2];
                                Object object = objects[1];
                                int result = ((RunInMainThread) objects[0]).onRun(object);
                                task.setReturnValue(result);
                                synchronized (task) {
                                    task.mNotified = true;
                                    task.notifyAll();
                                }
                            }
                            break;
                        }
                        // All three device-id codes are handled the same way: the counter is
                        // bumped and the device auth info is reloaded with the key, the device
                        // model, online set to false and the offline-only flag.
                        case NATIVE_DEVICE_ID:
                        case NATIVE_DEVICE_ID_MAC:
                        case NATIVE_DEVICE_ID_MAC_CHANGED:
                            mDeviceIdNumber++;
                            nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key,
                                    Build.MODEL, false, mParams.sdkAuthOfflineOnly);
                            break;
                        default: {
                            throw new RuntimeException("Should not reach here!");
                        }
                    }
                }
            };

            // nativeInit runs after mHandler exists, so engine callbacks that post messages during
            // init have a target. A non-null gyroscope info is what turns hasGyroscope on.
            nativeInit(mParams.appPath, mParams.appName, mParams.dpi,
                    mParams.packetLoc, mExceptionHandler, privateDirectory,
                    resourcesPackagePath, mParams.gyroscopeInformation != null, mParams.useAccelerometer, mParams.useCarSensor);
            GyroscopeManager.setInfomation(mParams.gyroscopeInformation);
            TTSManager.init((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE), mParams.audioStreamType);
            NativeEnv.setDefaultUserAgent(UserAgent.getAgent(mContext));
            OBDManager.getInstance().init(mContext);
            BatteryStatusWatcher.getInstance().init(mContext);
            // Because this flag is set only after every step succeeds, an exception anywhere above
            // leaves it false, and a later init repeats the whole setup except loading the
            // library.
            mInited = true;
        }
    }

    /**
     * Must be called on the main thread. mInited is cleared first so that handler messages and
     * auth results arriving during teardown are ignored. The library stays loaded, so a following
     * init skips loading it.
     */
    public static void cleanup() {
        enforceMainThread();
        if (mInited) {
            mInited = false;

            if (mConnectionChangedReceiver != null) {
                mContext.unregisterReceiver(mConnectionChangedReceiver);
            }
            BatteryStatusWatcher.getInstance().cleanup();
            OBDManager.getInstance().cleanup();
            TTSManager.cleanup();

            // WorldManager is cleaned only if it was initialized, since it can be used without
            // ever being set up.
            if (WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().cleanup();
            }
            nativeCleanup();
            mHandler = null;
            // Dropping the handlers makes exhaustMessage a no-op until the next init.
            mTaskHandler = null;

            enableCatchUncaughtException(false);
        }
    }

    public static boolean isInited() {
        return mInited;
    }

    public static void setServerHost(String host) {
        nativeSetServerHost(host);
    }

    public static String getServerHost() {
        return nativeGetServerHost();
    }

    /**
     * Returns 0 before init instead of reading params that may not exist yet.
     */
    public static int getDpi() {
        return mInited ? mParams.dpi : 0;
    }

    public static void setLogLevel(int logLevel) {
        nativeSetLogLevel(logLevel);
    }

    public static void setHttpConnectionListener(
            HttpConnectionListener listener) {
        nativeSetHttpConnectionListener(listener);
    }

    /**
     * Throws SecurityException unless this process or its caller holds the permission; it needs
     * mContext, so it works only after init.
     */
    public static void checkPermisstion(String permission) {
        if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("need Permission " + permission);
        }
    }

    /**
     * A null filter accepts any installed package. For example, an installed package whose filter
     * returns false yields packageIsIncompatible (2), a missing one yields packageIsNotInstalled
     * (3), and any call before init yields unknown (0).
     */
    public static int packageStatus(String packageName,
            PackageInfoFilter packageIsCompatible) {
        if (mInited) {
            try {
                PackageInfo packageInfo = mContext
                        .getPackageManager().getPackageInfo(packageName, 0);
                if (packageIsCompatible == null
                        || packageIsCompatible.isCompatible(packageInfo)) {
                    return PackageServiceStatus.packageIsValid;
                } else {
                    return PackageServiceStatus.packageIsIncompatible;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return PackageServiceStatus.packageIsNotInstalled;
            }
        }
        return PackageServiceStatus.unknown;
    }

    /**
     * Checks the package first and returns any non-valid package code unchanged, so callers can
     * receive any of the codes 1 to 6. Only a valid package goes on to the service lookup by
     * component name.
     */
    public static int serviceStatus(String packageName,
            PackageInfoFilter packageIsCompatible, String serviceName,
            ServiceInfoFilter serviceIsCompatible) {
        if (mInited) {
            int packageStatus = packageStatus(packageName, packageIsCompatible);
            if (packageStatus != PackageServiceStatus.packageIsValid) {
                return packageStatus;
            }
            ComponentName componentName = new ComponentName(packageName,
                    serviceName);
            try {
                ServiceInfo serviceInfo = mContext.getPackageManager()
                        .getServiceInfo(componentName, 0);
                if (serviceIsCompatible == null
                        || serviceIsCompatible.isCompatile(serviceInfo)) {
                    return PackageServiceStatus.serviceIsValid;
                } else {
                    return PackageServiceStatus.serviceIsIncompatible;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return PackageServiceStatus.serviceIsNotExistent;
            }
        }
        return PackageServiceStatus.unknown;
    }

    /**
     * Matches on the service class name alone, so a class of the same name in another package also
     * counts as running.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : runningServices) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isServiceRunning(String serviceClassName) {
        if (mInited) {
            return isServiceRunning(mContext, serviceClassName);
        } else {
            return false;
        }
    }

    /**
     * Prints a Java stack trace with a marker message, so the Java side of a native crash is
     * printed ahead of the native trace.
     */
    private static void onNativeCrashed() {
        new java.lang.RuntimeException("Crashed here (Native trace should follow after the Java trace)").printStackTrace();
    }

    /**
     * Reads mParams, so it needs a prior init. It creates appPath/log and runs three logcat
     * commands in turn without waiting for any: clear the buffer, query its size, then write
     * long-format output to a file named by the pattern below with ".log" appended.
     */
    public static void saveDebugLog() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        String path = mParams.appPath + "/log";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = path
                + "/"
                + simpleDateFormat
                        .format(new Date(System.currentTimeMillis())) + ".log";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("logcat -c");
            process = Runtime.getRuntime().exec("logcat -g");
            process = Runtime.getRuntime().exec(
                    "logcat -v long tag /mapbar -f " + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works without init, because it queries the context given by the caller; a null context gives
     * unknown.
     */
    public static int getNetworkStatus(Context context) {
        if (context != null) {
            return getNetwork((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
        } else {
            return NetworkStatus.unknown;
        }
    }

    public static int getNetworkStatus() {
        return availableNetwork();
    }

    /**
     * Wi-Fi takes precedence: if both networks are connected, the result is wifi. Each network
     * must be both available and connected to count; otherwise the result is unavailable, and a
     * null manager gives unknown.
     */
    private static int getNetwork(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                return NetworkStatus.wifi;
            } else if (mNetworkInfo != null && mNetworkInfo.isAvailable()
                    && mNetworkInfo.isConnected()) {
                return NetworkStatus.mobile;
            } else {
                return NetworkStatus.unavailable;
            }
        } else {
            return NetworkStatus.unknown;
        }
    }

    /**
     * 取得指定包的私有数据目录，目录不存在时返回null
     */
    public static String getPrivateDataPath(String packageName) {
        // After init, the path is derived by replacing the own package name inside the own files
        // directory. For example, "/data/user/0/a.b/files" asked for "c.d" becomes
        // "/data/user/0/c.d/files", and every occurrence of the name is replaced. A null package
        // returns the own directory without an existence check.
        String path;
        if (mInited) {
            if (packageName == null) {
                return mContext.getFilesDir().getAbsolutePath();
            }
            String ownPackageName = mContext.getPackageName();
            path = mContext.getFilesDir().getAbsolutePath().replace(ownPackageName, packageName);
        } else {
            if (packageName == null) {
                return null;
            }
            path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
        }
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    /**
     * Returns false without GET_TASKS permission; otherwise compares the package of each running
     * task's base activity.
     */
    public static boolean isApplicationRunning(Context context,
            String packageName) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.GET_TASKS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am
                .getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (packageName.equals(info.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApplicationRunning(String packageName) {
        if (mInited) {
            return isApplicationRunning(mContext, packageName);
        } else {
            return false;
        }
    }

    /**
     * Before init the runnable is silently dropped rather than queued.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (mInited) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Queues a timer pump, so nativeRun is called on the main thread under SyncObject.
     */
    private static void exhaustMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
        }
    }

    public static boolean isInRunMessageLoop() {
        return mIsInRunMessageLoop != 0;
    }

    public static boolean isInTimerPump() {
        return mIsInTimerPump != 0;
    }

    /**
     * Ends the loop that runMessageLoop or runMessageLoopWithTimeout is running, through the
     * shared LoopRunnerManager.
     */
    private static void postQuitMessage() {
        if (mInited) {
            LoopRunnerManager.getInstance().quitLoop();
        }
    }

    /**
     * Blocks inside the loop runner; the counter makes isInRunMessageLoop true for the whole
     * nested loop.
     */
    private static void runMessageLoop() {
        if (mInited) {
            ++mIsInRunMessageLoop;
            LoopRunnerManager.getInstance().runLoop();
            --mIsInRunMessageLoop;
        }
    }

    /**
     * Returns whatever the loop runner reports for the timed loop. It returns false when not
     * initialized, and false when the loop throws, in which case the exception is only printed.
     */
    private static boolean runMessageLoopWithTimeout(int milliseconds) {
        try {
            if (mInited) {
                ++mIsInRunMessageLoop;
                boolean result = LoopRunnerManager.getInstance().runLoopTimeout(
                    milliseconds);
                --mIsInRunMessageLoop;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Taken under SyncObject, so recreation never overlaps a timer pump or a main-thread task.
     */
    public static void recreateGlContext() {
        if (mInited) {
            synchronized (SyncObject) {
                nativeRecreateGlContext();
            }
        }
    }

    public static void resizeScreen(int width, int height) {
        if (mInited) {
            synchronized (SyncObject) {
                nativeResizeScreen(width, height);
            }
        }
    }

    public static String getDefaultUserAgent() {
        return nativeGetDefaultUserAgent();
    }

    public static void setDefaultUserAgent(String userAgent) {
        nativeSetDefaultUserAgent(userAgent);
    }

    public static void broadcastEvent(int type) {
        nativeBroadcastEvent(type);
    }

    public static void saveSetting() {
        nativeSaveSetting();
    }

    /**
     * 读取日志标记文件，标记为引擎日志时开始记录日志
     * @return 标记文件内容，未读取到时为null
     */
    @Internal
    public static String checkLogFlag(byte[] uuid) {
        // The flag file name comes from nativeUnique(uuid) and is looked up in the root directory.
        // The lines are joined without separators, and native logging starts at log/<name>.log
        // only when "engine" matches the fixed marker, ignoring case. content is assigned before
        // JSON parsing, so unparsable text is still returned.
        String content = null;
        if (mInited && uuid != null) {
            String filename = nativeUnique(uuid);
            File file = new File(getRootDirectory() + "/" + filename);
            if (file.exists()) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String tempString = null;
                    while ((tempString = reader.readLine()) != null) {
                        sb.append(tempString);
                    }
                    content = sb.toString();
                    JSONObject jsObj = new JSONObject(content);
                    String engine = jsObj.getString("engine");

                    file = new File(getRootDirectory() + "/log");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    if (engine.equalsIgnoreCase("golenigne")) {
                        nativeStartLogging("log" + "/" + filename + ".log");
                    }
                } catch (IOException e) {
                } catch (JSONException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        }

        return content;
    }

    @Internal
    public static int getDataAuthMode() {
        // Reports the mode kept by Auth, which setDataAuthMode sets.
        return Auth.getInstance().isEnabled();
    }

    public static void setLogFilter(String filter) {
        nativeSetLogFilter(filter);
    }

    public static boolean setGlobalParamsForPattern(String urlPattern, String jsonParams) {
        return nativeSetGlobalParamsForPattern(urlPattern, jsonParams);
    }

    /**
     * Only reaches the native side after init; otherwise it logs and reports false.
     */
    public static boolean addGlobalHttpHeader(String field, String value) {
        if (mInited) {
            return nativeAddGlobalHttpHeader(field, value);
        } else {
            Logger.d(TAG, "[addGlobalHttpHeader] UNINITALIZED!");
        }
        return false;
    }

    public static boolean removeGlobalHttpHeaderWithKey(String field) {
        if (mInited) {
            return nativeRemoveGlobalHttpHeaderWithKey(field);
        } else {
            Logger.d(TAG, "[removeGlobalHttpHeaderWithKey] UNINITALIZED!");
        }
        return false;
    }

    public static void removeAllGlobalHttpHeaders() {
        if (mInited) {
            nativeRemoveAllGlobalHttpHeaders();
        } else {
            Logger.d(TAG, "[removeAllGlobalHttpHeaders] UNINITALIZED!");
        }
    }

    public class PackageServiceStatus {
        public final static int unknown = 0;
        public final static int packageIsValid = 1;
        public final static int packageIsIncompatible = 2;
        public final static int packageIsNotInstalled = 3;
        public final static int serviceIsValid = 4;
        public final static int serviceIsIncompatible = 5;
        public final static int serviceIsNotExistent = 6;
    }

    /**
     * Any failure while producing the GUID is printed, and null is returned instead.
     */
    protected final static String getGUID() {
        try {
        	return GUIDController.getRandomGUID(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final static class Action {
        public final static String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
        public final static String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
        /** OBD服务连接失败 */
        public final static String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
        /** OBD服务启动失败  */
        public final static String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";

        private Action() {
        }
    }

    /**
     * The message must carry the Object[] layout that the NATIVE_MAIN_THREAD_PUMP case unpacks.
     * When not initialized, it is not sent.
     */
    static void sendRunInMainThreadMessage(Message message) {
        if (mInited) {
            message.what = NATIVE_MAIN_THREAD_PUMP;
            mHandler.sendMessage(message);
        }
    }

    /**
     * The message must carry the {work, argument, task} layout that the JAVA_MAIN_THREAD_PUMP case
     * unpacks.
     */
    static void sendRunInMainThreadMessageInJava(Message message) {
        if (mInited) {
            message.what = JAVA_MAIN_THREAD_PUMP;
            mHandler.sendMessage(message);
        }
    }

    /**
     * On the main thread the native function runs inline, since posting to the handler from its
     * own thread would queue the work behind the caller. Other threads hand it to
     * RunFunctionInMainThread. The result is -1 when not initialized.
     */
    private static int runFunctionInMainThread(long[] parameters) {
        if (mInited) {
            if (Thread.currentThread().getId() == mMainThreadId) {
                return nativeRunFunctionInMainThread(parameters);
            } else {
                return new RunFunctionInMainThread()
                        .sendToMainThread(parameters);
            }
        } else {
            return -1;
        }
    }

    /**
     * Same dispatch as runFunctionInMainThread but for Java work: it runs inline on the main
     * thread, otherwise it goes through the handler, and it returns -1 before init.
     */
    public static int runInMainThread(RunInMainThread run, Object object) {
        if (mInited) {
            if (Thread.currentThread().getId() == mMainThreadId) {
                return run.onRun(object);
            } else {
                return new RunFunctionInMainThread(true).sendToMainThread(run, object);
            }
        } else {
            return -1;
        }
    }

    /**
     * 读取设备SD卡的ID
     */
    public static String loadDeviceSDCardIDs(){
        // Delegates entirely to the native side.
        return nativeLoadDeviceSDCardIDs();
    }

    public static interface HttpConnectionListener {
        public int onHttpConnectionWillSendRequest(HttpRequest request);
    }

    private native static void nativeTest();

    public static void enforceMainThread() {
    }
    
    private static void checkPermissions() {
    }

    private static native void nativeInit(String appPath, String appName, int dpi, int packetLoc,
            NativeRuntimeExceptionHandler exceptionHandler,
            String privateDirectory, String resourcesPackagePath, boolean hasGyroscope, boolean useAccelerometer, boolean useCarSensor);

    private static native void nativeRun();

    private static native boolean nativeSetGlobalParamsForPattern(String urlPattern, String jsonParams);

    private static native boolean nativeAddGlobalHttpHeader(String field, String value);

    private static native boolean nativeRemoveGlobalHttpHeaderWithKey(String field);

    private static native void nativeRemoveAllGlobalHttpHeaders();

    private static native int nativeRunFunctionInMainThread(long[] parameters);

    private static native void nativeSetServerHost(String host);

    private static native String nativeGetServerHost();

    private static native void nativeSetLogLevel(int logLevel);

    private static native void nativeSetHttpConnectionListener(HttpConnectionListener listener);

    private static native void nativeResizeScreen(int width, int height);

    private static native void nativeRecreateGlContext();

    private static native void nativeCleanup();

    private static native void nativeNetworkStatusChangedCallback(int networkStatus);

    private native static String nativeGetImagePostfix();

    private native static void nativeBroadcastEvent(int eventType);

    private native static String nativeGetDefaultUserAgent();

    private native static void nativeSetDefaultUserAgent(String userAgent);

    private native static void nativeSaveSetting();

    private native static String nativeUnique(byte[] uuid);

    private native static void nativeSetLogFilter(String filter);

    private native static void nativeLoadDeviceAuthInfo(AuthCallback callback, String key, String model, boolean online, boolean offlineOnly);

    private native static String nativeLoadDeviceSDCardIDs();

    private native static void nativeStartLogging(String prefix);
    
    /**
     * Copies in 1024-byte chunks and truncates any existing destination. Every failure is printed
     * and not rethrown, so the caller cannot tell whether the copy succeeded.
     */
    public static void copyAssetFile2Sdcard(final String fileNameAtAsset, final String desFilePath) {
        AssetManager assetManager = mContext.getAssets();
        String fileName = fileNameAtAsset;
        try {
            InputStream myInput = assetManager.open(fileName);
            FileOutputStream myOutput = new FileOutputStream(desFilePath);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length != -1) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.close();
            myInput.close();
        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public static String getRootDirectory() {
        // Returns appPath after init has stripped its trailing slash; mParams is null before the
        // first init.
        return mParams.appPath;
    }

    /**
     * 得到程序名
     * @return
     */
    public static String getAppName() {
        // Returns null before init.
        if (mInited) {
            return mParams.appName;
        }
        return null;
    }

    public static String getKey() {
        if (mInited) {
            String key = mParams.key;
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    @Internal
    public static void enableSdkAuth(boolean enable) {
        SdkAuth.getInstance().enable(enable);
    }

    @Internal
    public static boolean isSdkAuthEnabled() {
        return SdkAuth.getInstance().isEnable();
    }

    @Internal
    public static void setDataAuthMode(int mode) {
        Auth.getInstance().enable(mode);
    }

    @Internal
    private static void setSdkAuthServerUrlBase(String urlBase) {
        mSdkAuthServerUrlBase = urlBase;
    }

    @Internal
    private static void setSdkAuthTimeServerUrlBase(String urlBase) {
        mSdkAuthTimeServerUrlBase = urlBase;
    }

    /**
     * Synchronized so that concurrent enable and disable calls do not interleave. Enabling twice
     * keeps the first saved handler. The installed handler writes the stack trace to
     * appPath/crash/<millis>.crash and then passes the exception on to the saved handler, if one
     * was set.
     */
    public static synchronized void enableCatchUncaughtException(boolean enabled) {
        if (enabled) {
            if (mUncaughtExceptionHandler == null) {
                mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        String saveDir = getRootDirectory() + "/crash";

                        File file = new File(saveDir);
                        if (!file.exists()) {
                            file.mkdir();
                        }

                        String crashFile = saveDir + "/" + System.currentTimeMillis() + ".crash";

                        try {
                            PrintWriter pw = new PrintWriter(crashFile);
                            e.printStackTrace(pw);
                            pw.close();
                        } catch (FileNotFoundException exception) {
                        }

                        if (mUncaughtExceptionHandler != null) {
                            mUncaughtExceptionHandler.uncaughtException(thread, e);
                        }
                    }
                });
            }
        } else {
            if (mUncaughtExceptionHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
                mUncaughtExceptionHandler = null;
            }
        }
    }

    @Internal
    public static void enableDumpMemoryUsage(boolean enabled) {
        Logger.w(TAG, "[enableDumpMemoryUsage] -> It is only effective in debug mode!");

    }

    @Internal
    public static void enableNetworkLocation(boolean enabled) {
        if (mInited) {
            GPSManager.enableNetworkLocation(enabled);
        }
    }

    @Internal
    public static void test() {
    }

     
     /**
      * 在assets的navicore目录下打开资源文件，资源名不带后缀时先试.png再试.ogg
      * @param resName 资源名
      * @return MapResFile实例，找不到时为null
      */
    private static MapResFile getResFile(String resName) {
        // For a name without a suffix, the path is built with ".png" appended first. If that asset
        // fails to open, the last four characters (the length of ".png") are removed and ".ogg" is
        // appended, so "arrow" tries "navicore/arrow.png" and then "navicore/arrow.ogg".
        StringBuilder resFilePath = new StringBuilder();
        resFilePath.append(ASSETS_NAVICORE).append("/").append(resName);
        MapResFile resFile;
        if (resName.endsWith(PNG_SUFFIX) || resName.endsWith(OGG_SUFFIX)) {
            resFile = openResFile(resFilePath.toString());
        } else {
            resFile = openResFile(resFilePath.append(PNG_SUFFIX).toString());
            if (resFile == null) {
                resFile = openResFile(resFilePath.delete(resFilePath.length() - 4, resFilePath.length())
                        .append(OGG_SUFFIX).toString());
            }
        }
        return resFile;
    }

    private static MapResFile openResFile(String assetsResPath) {
        // Returns null when openFd throws, which happens for missing assets and for assets stored
        // compressed. The offset and length locate the asset's bytes inside the package file.
        AssetManager am = mContext.getAssets();
        AssetFileDescriptor afd = null;
        MapResFile resFile = null;
        try {
            afd = am.openFd(assetsResPath);
            resFile = new MapResFile();
            resFile.fileName = assetsResPath;
            resFile.offset = afd.getStartOffset();
            resFile.length = afd.getLength();
            afd.close();
        } catch (IOException msg) {
        }
        return resFile;
    }
     
    /**
     * Tries three ways in order: load by library name through the default search path, load from
     * an absolute system library path, and finally extract the armeabi copy from the app's package
     * file into the files directory and load it. Only a failure of the last attempt is thrown,
     * wrapped in a RuntimeException.
     */
    private static void loadNativeLibrary(Context context) {
        try {
            System.loadLibrary("mapbar_navicore");
        } catch (UnsatisfiedLinkError error) {
        	
            error.printStackTrace();
            
            ApplicationInfo info = context.getApplicationInfo();
            String baseDir = context.getFilesDir().toString();
            
            try {
            	String libPath = "/system/lib/" + "libmapbar_navicore.so"; 
            	System.load(libPath);
            } catch (UnsatisfiedLinkError error2) {
            	error2.printStackTrace();
            	
            	try {
            		// Any earlier extracted copy is deleted first, so the load below uses the file
            		// extracted now.
            		String specifiedLibraryPath = baseDir + File.separator + "libmapbar_navicore.so";
            		File file = new File(specifiedLibraryPath);
            		if (file.exists()) {
            			file.delete();
            		}
            		
            		try {
            			String candidateName = "lib/armeabi/" + "libmapbar_navicore.so";
            			UnzipUtil.extractFile(info.sourceDir, candidateName, baseDir);
            		} catch (IOException size) {
            			size.printStackTrace();
            		}

            		// Loading is tried even if extraction failed above; a load failure then
            		// reaches the outer catch and is rethrown.
            		System.load(specifiedLibraryPath);
            	} catch (UnsatisfiedLinkError error1) {
            		error1.printStackTrace();
            		throw new java.lang.RuntimeException("load library failed", error1);
            	}
            }
        }
    }

    public static interface PackageInfoFilter {
        public boolean isCompatible(PackageInfo packageInfo);
    }

    public static interface ServiceInfoFilter {
        public boolean isCompatile(ServiceInfo serviceInfo);
    }


    /**
     * GPS logging is signalled by the presence of a marker file in the app path. The file is
     * created or deleted only when its state differs from the request, and this needs mParams from
     * init.
     */
    public static void enableSaveGpsLog(boolean isEnableSave) {
        File file = new File(mParams.appPath + "/" + "i_need_gps_log");
        
        if (isEnableSave && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!isEnableSave && file.exists()) {
            file.delete();
        }
    }
}

/*
 * Connects an app to a remote camera service over an AIDL binding and exposes it as IClient.
 * Commands become Messages with integer codes and are queued on a private worker thread, where
 * CameraHandler runs them one at a time against the service using the id that select returned;
 * queries, saves and the frame readers run on the caller's thread instead. While a connection is
 * wanted, a self-rescheduling message retries the bind every S_TICK ms until onServiceConnected
 * cancels it, and a lost connection restarts the service and the retries. Surfaces are recorded by
 * hash code and re-sent to the service for checking every S_TICK ms, and image data is read from a
 * shared region mapped from a descriptor the service returns. Service events reach CameraTask and
 * go on to the ICoreClientCallback, and release queues a message that unbinds and ends the worker
 * loop.
 */
package com.zallalor.cs;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.zallalor.bean.DvrDevice;
import com.zallalor.bean.DvrProp;
import com.zallalor.bean.DvrStatus;
import com.zallalor.bean.FrameSize;
import com.zallalor.bean.GpsInfo;
import com.zallalor.bean.PlayItem;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class CoreClient implements IClient {

    private static final String TAG = "CoreClient";

    /**
     * When false, every Log call wrapped in if (DEBUG) is dropped at compile time as dead code;
     * only the unconditional warnings and printed stack traces remain.
     */
    private static final boolean DEBUG = false;

    /**
     * Package that the bind and start intents are pinned to with setPackage, so only a service
     * inside that package can resolve them.
     */
    private static final String SERVICE_PACKAGE_NAME = "com.zallalor.cardvr";

    /**
     * Extra key under which the caller's own package name is sent with every bind and start
     * intent.
     */
    private static final String AK = "ak";

    /**
     * Period in milliseconds shared by the reconnect retry (message 10000) and the repeated
     * surface check (message 5).
     */
    private static final int S_TICK = 3000;

    /**
     * True while a connection is wanted: doBindService sets it and doUnBindService clears it, and
     * exeHello and onServiceDisconnected only reconnect while it holds.
     */
    private boolean isHello;

    /**
     * Makes release run once; a second call returns before queuing another message 100, and the
     * flag is never reset, so a released client stays released.
     */
    private boolean isRelease;

    /**
     * Held weakly so this client does not keep its Context alive; every use null-checks it and
     * skips the work once the Context has been collected.
     */
    protected final WeakReference<Context> mWeakContext;

    /**
     * Weak reference to the worker thread's handler. The handler stays reachable through the
     * CameraTask that the worker thread is running, until run clears mHandler after the loop ends.
     */
    protected final WeakReference<CameraHandler> mWeakHandler;
    /**
     * Binder proxy to the service, or null while not connected. It is written only under
     * mServiceSync, and getService waits on that monitor for it to become non-null.
     */
    protected ICoreService mService;
    /**
     * Receives both the binding events from mServiceConnection and the events the service sends to
     * CameraTask; it may be null, and every use checks it first.
     */
    protected ICoreClientCallback mListener;
    /**
     * Monitor for mService; both connection callbacks notify it, so a thread blocked in getService
     * wakes as soon as the binding changes.
     */
    protected final Object mServiceSync = new Object();
    /**
     * Binding callbacks, which the platform calls on the app's main thread. A disconnect here
     * means the service went away while the binding itself stays registered.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            synchronized (mServiceSync) {
                // asInterface wraps the Binder in a proxy; publishing it and notifying under the
                // monitor releases any thread waiting in getService.
                mService = ICoreService.Stub.asInterface(service);
                mServiceSync.notifyAll();
            }
            // Copied to a local so the null check and the call see the same listener.
            final ICoreClientCallback callback = mListener;
            if (callback != null) {
                callback.onCSCreate();
            }
            // The connection exists now, so the retry message 10000 that doBindService or an
            // earlier disconnect queued is no longer needed.
            removeHello();
            if (DEBUG) {
                Log.w(TAG, name + " service connected");
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            synchronized (mServiceSync) {
                mService = null;
                mServiceSync.notifyAll();
            }
            final ICoreClientCallback callback = mListener;
            if (callback != null) {
                callback.onCSDestory();
            }
            // Drops the surface ids and the memory mapping tied to the lost connection. Because
            // mService is already null, the closeMemoryFile inside clean waits up to 500 ms in
            // getService before it skips the remote close.
            clean();
            // While a connection is still wanted, the service is started with startService and a
            // rebind through exeHello is scheduled S_TICK ms later.
            if (isHello) {
                hello();
                addHello(S_TICK);
            }
            if (DEBUG) {
                Log.w(TAG, name + " service disconnected");
            }
        }
    };
    /**
     * Guards sSurfaces, which is changed from caller threads, from clean on the main or a Binder
     * thread, and from release.
     */
    private final Object sSurfaceSync = new Object();
    /**
     * Keyed by Surface.hashCode(), the same value handed to the service as the surface id; two
     * surfaces with equal hash codes share one entry, the later replacing the earlier.
     */
    private final SparseArray<Surface> sSurfaces = new SparseArray<>();

    /**
     * Order matters: mListener is set first so connection callbacks can reach it, and mWeakHandler
     * is assigned before doBindService, because doBindService queues message 10000 through it and
     * would fail on an unassigned field. createHandler blocks until the worker thread has built
     * its handler, so the reference is usable on return.
     */
    public CoreClient(final Context context, final ICoreClientCallback listener) {
        if (DEBUG) {
            Log.i(TAG, "constructor:");
        }
        mWeakContext = new WeakReference<>(context);
        mListener = listener;
        mWeakHandler = new WeakReference<>(CameraHandler.createHandler(this));
        doBindService();
    }

    /**
     * Keeps at most one pending retry: earlier 10000 messages are removed before the new one is
     * queued, so repeated calls only push the retry out to delay ms from now. Does nothing once
     * the handler is gone.
     */
    private void addHello(long delay) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(10000);
            handler.sendEmptyMessageDelayed(10000, delay);
        }
    }

    /**
     * Records the surface and restarts the periodic check: the pending message 5 is removed, the
     * keys are copied into a new int[] under the lock, and a fresh message 5 carrying that array
     * is queued S_TICK ms later. With one surface of hash code 42 recorded, the array is {42}. If
     * the handler is gone the surface is not recorded at all.
     */
    private void attachedSurface(final Surface surface) {
        if (DEBUG) {
            Log.i(TAG, "attachedSurface:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(5);
            // A copy rather than the SparseArray is sent, so the worker thread can walk it without
            // holding sSurfaceSync.
            int[] array = null;
            synchronized (sSurfaceSync) {
                sSurfaces.append(surface.hashCode(), surface);
                final int n = sSurfaces.size();
                if (n > 0) {
                    array = new int[n];
                    for (int i = 0; i < n; i++) {
                        array[i] = sSurfaces.keyAt(i);
                    }
                }
            }
            if (array != null) {
                handler.sendMessageDelayed(handler.obtainMessage(5, array), S_TICK);
            }
        }
    }

    /**
     * Runs after the service link is lost, from onServiceDisconnected or
     * CameraTask.onDisConnected: it stops the surface check, closes the shared memory mapping and
     * forgets every recorded surface, so the next addSurface starts the check from scratch.
     */
    private void clean() {
        if (DEBUG) {
            Log.i(TAG, "clean:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(5);
            handler.closeMemoryFile();
        }
        synchronized (sSurfaceSync) {
            sSurfaces.clear();
        }
    }

    /**
     * Mirror of attachedSurface. Removing an absent key changes nothing, and when the map becomes
     * empty array stays null, so no new message 5 is queued and the periodic check stops.
     */
    private void detachedSurface(final Surface surface) {
        if (DEBUG) {
            Log.i(TAG, "detachedSurface:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(5);
            int[] array = null;
            synchronized (sSurfaceSync) {
                sSurfaces.remove(surface.hashCode());
                final int n = sSurfaces.size();
                if (n > 0) {
                    array = new int[n];
                    for (int i = 0; i < n; i++) {
                        array[i] = sSurfaces.keyAt(i);
                    }
                }
            }
            if (array != null) {
                handler.sendMessageDelayed(handler.obtainMessage(5, array), S_TICK);
            }
        }
    }

    /**
     * Runs on the worker thread when message 10000 fires. It rebinds only if there is still no
     * service and a connection is still wanted; doBindService then queues the next 10000, so
     * attempts repeat every S_TICK ms until onServiceConnected removes the message or
     * doUnBindService clears isHello.
     */
    private void exeHello() {
        final ICoreService service = mService;
        if (service == null && isHello) {
            doBindService();
        } else {
            if (DEBUG) {
                Log.e(TAG, "exeHello: 2");
            }
        }
    }

    /**
     * Resolves the action-only intent against installed services. When exactly one matches it
     * returns a copy naming that component; with no match, several matches or a null list the
     * original intent comes back unchanged.
     */
    private Intent getExplicitIntent(final Context context, final Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return implicitIntent;
        }
        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);
        // Set the component to be explicit
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * This process's id, sent to the service by handleSelect together with getPname's result.
     */
    private int getPid() {
        return android.os.Process.myPid();
    }

    /**
     * Looks up this pid among the running app processes and returns its process name. If no entry
     * matches, or the list is null or empty, it falls back to the package name; it returns null
     * only when the Context has been collected.
     */
    private String getPname(final int pid) {
        String pname = null;
        final Context context = mWeakContext.get();
        if (context != null) {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();
            if (rapis != null && !rapis.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo rapi : rapis) {
                    if (rapi.pid == pid) {
                        pname = rapi.processName;
                        break;
                    }
                }
            }
            if (pname == null) {
                pname = context.getPackageName();
            }
        }
        return pname;
    }

    /**
     * Waits at most 500 ms for a connection when there is none, then returns whatever mService
     * holds, possibly null. Every remote call goes through here, so each command or query issued
     * while disconnected costs up to that wait on its thread before it is skipped. An interrupt
     * ends the wait early and is swallowed.
     */
    private ICoreService getService() {
        synchronized (mServiceSync) {
            if (mService == null) {
                try {
                    mServiceSync.wait(500);
                } catch (final InterruptedException e) {
                    // ignore
                }
            }
        }
        // Read after leaving the monitor, so the value may already have changed; callers copy it
        // once into a local and null-check that.
        return mService;
    }

    /**
     * Asks the platform to start the service rather than bind to it, using the same intent,
     * package and extra as doBindService. Any exception from building the intent or from
     * startService is logged and otherwise ignored.
     */
    private void hello() {
        try {
            if (DEBUG) {
                Log.i(TAG, "hello:");
            }
            final Context context = mWeakContext.get();
            if (context != null) {
                // The action is the interface's fully qualified class name, the same one
                // doBindService uses.
                final Intent intent = new Intent(ICoreService.class.getName());
                final Intent eIntent = getExplicitIntent(context, intent);
                // setPackage is applied even when getExplicitIntent returned the original intent,
                // so an implicit intent still resolves only inside that package.
                eIntent.setPackage(SERVICE_PACKAGE_NAME);
                eIntent.putExtra(AK, context.getPackageName());
                context.startService(eIntent);
            }
        } catch (final Exception e) {
            Log.w(TAG, "hello: e");
        }
    }

    /**
     * Cancels a pending retry without touching isHello, so a later disconnect can still schedule
     * one.
     */
    private void removeHello() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(10000);
        }
    }

    /**
     * Like every command below, this only queues a message for the worker thread and returns at
     * once. The command is lost if the handler is gone, and on the worker it is dropped when no
     * service appears within getService's wait.
     */
    @Override
    public void abandonAudioFocus() {
        if (DEBUG) {
            Log.i(TAG, "abandonAudioFocus:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(36));
        }
    }

    /**
     * Queues message 3, which hands the Surface to the service, and then records it for the
     * periodic check; both sides use surface.hashCode() as the id. The surface must not be null,
     * because attachedSurface calls hashCode on it directly.
     */
    @Override
    public void addSurface(final Surface surface) {
        if (DEBUG) {
            Log.i(TAG, "addSurface:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3, surface));
        }
        attachedSurface(surface);
    }

    @Override
    public void audioOff() {
        if (DEBUG) {
            Log.i(TAG, "audioOff:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(15));
        }
    }

    @Override
    public void audioOn() {
        if (DEBUG) {
            Log.i(TAG, "audioOn:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(14));
        }
    }

    /**
     * The id travels in both arg1 and arg2; handleMessage reads only arg1.
     */
    @Override
    public void cameraSwitch(final int id) {
        if (DEBUG) {
            Log.i(TAG, "cameraSwitch:id=" + id);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(33, id, id));
        }
    }

    /**
     * Runs on the caller's thread, not through the queue: it tells the service to close the region
     * for the current id, then closes the local mapping under the handler's monitor, so it cannot
     * overlap a read in progress.
     */
    @Override
    public void closeMemoryFile() {
        if (DEBUG) {
            Log.i(TAG, "closeMemoryFile:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.closeMemoryFile();
        }
    }

    /**
     * file goes in arg1 and event in arg2, and handleMessage passes them back in that order; lock,
     * unlock and play use the same packing.
     */
    @Override
    public void deleteOne(int file, int event) {
        if (DEBUG) {
            Log.i(TAG, "deleteOne:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(24, file, event));
        }
    }

    /**
     * Marks the connection as wanted and schedules a retry before trying, so a failed or
     * unanswered bind is retried through exeHello after S_TICK ms. It returns bindService's result
     * only when there is no service yet and the Context is alive; an existing connection, a
     * collected Context or an exception all give false. The bind runs while holding mServiceSync.
     */
    protected boolean doBindService() {
        if (DEBUG) {
            Log.i(TAG, "doBindService:");
        }
        // Set before the attempt, so exeHello keeps retrying even if this bind fails.
        isHello = true;
        addHello(S_TICK);
        synchronized (mServiceSync) {
            if (mService == null) {
                try {
                    final Context context = mWeakContext.get();
                    if (context != null) {
                        final Intent intent = new Intent(ICoreService.class.getName());
                        final Intent eIntent = getExplicitIntent(context, intent);
                        eIntent.setPackage(SERVICE_PACKAGE_NAME);
                        eIntent.putExtra(AK, context.getPackageName());
                        // BIND_AUTO_CREATE creates the service if it is not running. The result
                        // only says whether the request was accepted; the proxy itself arrives
                        // later in onServiceConnected.
                        return context.bindService(eIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                } catch (final Exception e) {
                    Log.w(TAG, "doBindService: e", e);
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Clears isHello first so a later disconnect does not restart the service, and removes any
     * pending retry. unbindService throws if this connection is not bound, which is ignored. The
     * platform does not report an explicit unbind through onServiceDisconnected, so mService is
     * cleared here directly.
     */
    protected void doUnBindService() {
        if (DEBUG) {
            Log.i(TAG, "doUnBindService:");
        }
        isHello = false;
        removeHello();
        synchronized (mServiceSync) {
            try {
                final Context context = mWeakContext.get();
                if (context != null) {
                    context.unbindService(mServiceConnection);
                }
            } catch (final Exception e) {
                // ignore
            }
            mService = null;
        }
    }

    @Override
    public void enterPlayBack() {
        if (DEBUG) {
            Log.i(TAG, "enterPlayBack:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(19));
        }
    }

    @Override
    public void exitPlayBack() {
        if (DEBUG) {
            Log.i(TAG, "exitPlayBack:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(20));
        }
    }

    @Override
    public void fastBackward(int factor) {
        if (DEBUG) {
            Log.i(TAG, "fastBackward:factor=" + factor);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(31, factor, factor));
        }
    }

    @Override
    public void fastForward(int factor) {
        if (DEBUG) {
            Log.i(TAG, "fastForward:factor=" + factor);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(30, factor, factor));
        }
    }

    /**
     * While the worker thread runs, its CameraTask holds mParent, so this object cannot be
     * finalized before release ends that loop; release is the call that unbinds at a known time.
     */
    @Override
    protected void finalize() throws Throwable {
        doUnBindService();
        super.finalize();
    }

    @Override
    public void formatTF() {
        if (DEBUG) {
            Log.i(TAG, "formatTF:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(9));
        }
    }

    /**
     * Unlike the commands, queries call the service on the caller's thread and are not ordered
     * with queued messages, so a query right after enterPlayBack can reach the service before the
     * queued command does. Each may block up to 500 ms in getService and returns a fallback when
     * the handler or service is missing or the remote call fails.
     */
    @Override
    public String getAppVersion() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getAppVersion();
        }
        return null;
    }

    /**
     * Falls back to -1, unlike getCorePid, getCurrentTime, getEncrypt and getTotalTime, which fall
     * back to 0.
     */
    @Override
    public int getCameraN() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCameraN();
        }
        return -1;
    }

    @Override
    public int getCorePid() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCorePid();
        }
        return 0;
    }

    @Override
    public DvrDevice getCurrentDvrDevice() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCurrentDvrDevice();
        }
        return null;
    }

    @Override
    public int getCurrentTime() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getCurrentTime();
        }
        return 0;
    }

    @Override
    public DvrProp getDvrProp() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getDvrProp();
        }
        return null;
    }

    @Override
    public DvrStatus getDvrStatus() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getDvrStatus();
        }
        return null;
    }

    @Override
    public int getEncrypt() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getEncrypt();
        }
        return 0;
    }

    @Override
    public FrameSize getFrameSize() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getFrameSize();
        }
        return null;
    }

    @Override
    public String getFwVersion() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getFwVersion();
        }
        return null;
    }

    @Override
    public boolean getIsAvailable() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getIsAvailable();
        }
        return false;
    }

    @Override
    public int getTotalTime() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getTotalTime();
        }
        return 0;
    }

    /**
     * Returns the service's bytes as received, or null; getUUIDCode relies on the length being
     * exactly 8.
     */
    @Override
    public byte[] getUUID() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.getUUID();
        }
        return null;
    }

    /**
     * Only an id of exactly 8 bytes gives a code: bytes 4 to 7 form an int that is printed as a
     * zero-padded 16-digit decimal, and bytes 0 to 3 are ignored. For bytes 4 to 7 = 0x00 0x00
     * 0x30 0x39, a is 0x3039 = 12345 and the result is "0000000000012345". Any other length or a
     * null id gives null.
     */
    @Override
    public String getUUIDCode() {
        byte[] bytes = getUUID();
        if (bytes != null && bytes.length == 8) {
            // the last four bytes form a big-endian integer
            int a = 0xff & (int) bytes[7];
            // The 0xff masks stop sign extension: without them a byte of 0x90 would become
            // 0xFFFFFF90 and overwrite the higher bytes already placed in a.
            a |= (0xff & (int) bytes[6]) << 8;
            a |= (0xff & (int) bytes[5]) << 16;
            a |= (0xff & (int) bytes[4]) << 24;
            // An int has at most 10 digits, so a non-negative a always starts with at least six
            // padding zeros.
            return String.format("%016d", a);
        }
        return null;
    }

    @Override
    public void gpsOff() {
        if (DEBUG) {
            Log.i(TAG, "gpsOff:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(17));
        }
    }

    @Override
    public void gpsOn() {
        if (DEBUG) {
            Log.i(TAG, "gpsOn:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(16));
        }
    }

    /**
     * The three values are boxed into one GpsInfo because a Message carries only two ints;
     * handleGpsUpdate unpacks them with its getters in the same longitude, latitude, speed order.
     */
    @Override
    public void gpsUpdate(double longitude, double latitude, float speed) {
        if (DEBUG) {
            Log.i(TAG, "gpsUpdate:longitude=" + longitude + " latitude=" + latitude + " speed=" + speed);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(18, new GpsInfo(longitude, latitude, speed)));
        }
    }

    @Override
    public boolean inSharing() {
        if (DEBUG) {
            Log.i(TAG, "inSharing:");
        }
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.inSharing();
        }
        return false;
    }

    @Override
    public boolean isInPlayBack() {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.isInPlayBack();
        }
        return false;
    }

    @Override
    public boolean isLikelyAdas() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.isLikelyAdas();
        }
        return false;
    }

    @Override
    public boolean isOpened() {
        if (DEBUG) {
            Log.i(TAG, "isOpened:");
        }
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.isOpened();
        }
        return false;
    }

    /**
     * s and n go in arg1 and arg2; handleLoadPlayBackN receives them as date and n and passes them
     * on in that order.
     */
    @Override
    public void loadPlayBackN(final int s, int n) {
        if (DEBUG) {
            Log.i(TAG, "loadPlayBack:s=" + s + " n=" + n);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(21, s, n));
        }
    }

    @Override
    public void lock(int file, int event) {
        if (DEBUG) {
            Log.i(TAG, "lock:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(22, file, event));
        }
    }

    /**
     * Runs on the caller's thread and returns the mapping, creating it on first use. Once a
     * mapping exists, later calls return it whatever channel they pass, until closeMemoryFile or
     * clean drops it.
     */
    @Override
    public MemoryFile openMemoryFile(int channel) {
        if (DEBUG) {
            Log.i(TAG, "openMemoryFile:channel=" + channel);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.openMemoryFile(channel);
        }
        return null;
    }

    @Override
    public void pauseResume() {
        if (DEBUG) {
            Log.i(TAG, "pauseResume:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(27));
        }
    }

    @Override
    public void play(int file, int event) {
        if (DEBUG) {
            Log.i(TAG, "play:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(25, file, event));
        }
    }

    /**
     * The code travels in both arg1 and arg2; only arg1 is read.
     */
    @Override
    public void playSound(int code) {
        if (DEBUG) {
            Log.i(TAG, "playSound:code=" + code);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(37, code, code));
        }
    }

    @Override
    public List<DvrDevice> querySupportDvrDevices() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.querySupportDvrDevices();
        }
        return null;
    }

    /**
     * Returns -1 when the handler is gone, the same value the handler uses for its own failures.
     */
    @Override
    public int readI420(byte[] data) {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readI420(data);
        }
        return -1;
    }

    @Override
    public String readKeyStore() {
        CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readKeyStore();
        }
        return null;
    }

    @Override
    public int readMjpeg(byte[] data) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readMjpeg(data);
        }
        return -1;
    }

    @Override
    public int readYV12(byte[] data) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.readYV12(data);
        }
        return -1;
    }

    /**
     * Queues message 100, which unbinds and stops the worker loop; messages queued ahead of it
     * still run first. The periodic surface check is removed beforehand so it cannot re-queue
     * itself, and once the loop has quit later commands are no longer delivered.
     */
    @Override
    public void release() {
        if (DEBUG) {
            Log.i(TAG, "release:");
        }
        if (isRelease) {
            return;
        }
        isRelease = true;
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.removeMessages(5);
            handler.sendEmptyMessage(100);
        }
        synchronized (sSurfaceSync) {
            sSurfaces.clear();
        }
    }

    /**
     * Queues message 4 for the service and updates the local set. It must get the same Surface
     * that addSurface got, or one with the same hash code, because the hash is the only id either
     * side keeps.
     */
    @Override
    public void removeSurface(final Surface surface) {
        if (DEBUG) {
            Log.i(TAG, "removeSurface:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4, surface));
        }
        detachedSurface(surface);
    }

    @Override
    public void requestAudioFocus() {
        if (DEBUG) {
            Log.i(TAG, "requestAudioFocus:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(35));
        }
    }

    /**
     * Runs on the caller's thread and returns the service's own answer; false also covers a
     * missing handler or service and a failed remote call.
     */
    @Override
    public boolean saveMjpeg(String path) {
        if (DEBUG) {
            Log.i(TAG, "saveMjpeg:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.saveMjpeg(path);
        }
        return false;
    }

    @Override
    public boolean saveVideo(String path, int duration) {
        if (DEBUG) {
            Log.i(TAG, "saveVideo:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            return handler.saveVideo(path, duration);
        }
        return false;
    }

    /**
     * Queues message 1; the worker calls service.select with this process's pid and name and keeps
     * the returned id as mDvrId, which every later command and query sends. Until that is handled,
     * mDvrId keeps its default 0 unless onSelect has set it.
     */
    @Override
    public void select(final int which) {
        if (DEBUG) {
            Log.i(TAG, "select:which=" + which);
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, which, 0));
        }
    }

    /**
     * The descriptor travels in obj and is passed to the service as the same object on the worker
     * thread.
     */
    @Override
    public void setShareBufferFd(ParcelFileDescriptor pfd) {
        if (DEBUG) {
            Log.i(TAG, "setShareBufferFd:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(101, pfd));
        }
    }

    @Override
    public void snapshot() {
        if (DEBUG) {
            Log.i(TAG, "snapshot:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(13));
        }
    }

    @Override
    public void sosRecord() {
        if (DEBUG) {
            Log.i(TAG, "sosRecord:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(12));
        }
    }

    @Override
    public void startRecord() {
        if (DEBUG) {
            Log.i(TAG, "startRecord:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(10));
        }
    }

    @Override
    public void stop() {
        if (DEBUG) {
            Log.i(TAG, "stop:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(26));
        }
    }

    @Override
    public void stopRecord() {
        if (DEBUG) {
            Log.i(TAG, "stopRecord:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(11));
        }
    }

    @Override
    public void sysReset() {
        if (DEBUG) {
            Log.i(TAG, "sysReset:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(34));
        }
    }

    @Override
    public void unlock(int file, int event) {
        if (DEBUG) {
            Log.i(TAG, "unlock:");
        }
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(23, file, event));
        }
    }

    /**
     * Runs on the caller's thread, unlike most setters, and gives no sign of success or failure.
     */
    @Override
    public void writeKeyStore(String keyStore) {
        final CameraHandler handler = mWeakHandler.get();
        if (handler != null) {
            handler.writeKeyStore(keyStore);
        }
    }

    /**
     * Handler bound to the worker thread's Looper, because CameraTask.run constructs it after
     * Looper.prepare; handleMessage therefore runs queued commands one at a time in posting order.
     * Its other methods are called directly from client threads and reach the service through the
     * same getCoreService path, with synchronized methods guarding the shared memory mapping.
     */
    private static final class CameraHandler extends Handler {

        /**
         * 320 * 240 * 4 = 307,200 bytes reserved for the MJPEG area of the mapped region.
         */
        private static final int MJPEG_DATA_SIZE = 320 * 240 * 4;

        /**
         * 960 * 720 * 2 = 1,382,400 bytes reserved for the YUV area.
         */
        private static final int YUV_DATA_SIZE = 960 * 720 * 2;

        private static final int YUV_DATA_OFFSET = 0;

        /**
         * Region layout: YUV data at 0 for 1,382,400 bytes, its 4-byte length word at 1,382,400,
         * MJPEG data at 1,382,404 for 307,200 bytes, and its 4-byte length word at 1,689,604.
         */
        private static final int MJPEG_DATA_OFFSET = YUV_DATA_OFFSET + YUV_DATA_SIZE + 4;

        /**
         * Set once by CameraTask.run when it creates this handler and nulled by message 100, after
         * which getCoreService returns null.
         */
        private CameraTask mCameraTask;

        /**
         * Four-byte scratch buffers for the length words; they are reused across calls, so they
         * are only touched inside synchronized methods.
         */
        private byte[] mYuv = new byte[4];

        private byte[] mMjpeg = new byte[4];

        /**
         * Local view of the service's shared region; openMemoryFile sets it and closeMemoryFile
         * clears it, both under this handler's monitor.
         */
        private MemoryFile mMemoryFile;

        private CameraHandler(final CameraTask task) {
            mCameraTask = task;
        }

        /**
         * Returns null once message 100 has cleared mCameraTask, or once run has cleared mParent;
         * otherwise it goes through CoreClient.getService, including its 500 ms wait.
         */
        private ICoreService getCoreService() {
            final CameraTask task = mCameraTask;
            final CoreClient parent = task != null ? task.mParent : null;
            return parent != null ? parent.getService() : null;
        }

        /**
         * Starts a new thread running the CameraTask and blocks in getHandler until that thread
         * has prepared its Looper and created the handler.
         */
        public static CameraHandler createHandler(final CoreClient parent) {
            if (DEBUG) {
                Log.i(TAG, "createHandler:");
            }
            final CameraTask task = new CameraTask(parent);
            new Thread(task).start();
            return task.getHandler();
        }

        /**
         * Remote close first, then local. The remote call is skipped when no service answers, but
         * the local mapping is still closed and nulled, so the next openMemoryFile asks the
         * service again.
         */
        private void closeMemoryFile() {
            if (DEBUG) {
                Log.i(TAG, "closeMemoryFile:");
            }
            ICoreService service = getCoreService();
            if (service != null) {
                try {
                    service.closeMemoryFile(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            // synchronized (this) shares the lock with openMemoryFile and the three read methods,
            // which are synchronized on the handler.
            synchronized (this) {
                if (mMemoryFile != null) {
                    mMemoryFile.close();
                    mMemoryFile = null;
                }
            }
        }

        /**
         * Each query below has one shape: start from a fallback, ask the service if getService
         * yields one, and keep the fallback when the call throws RemoteException, which is
         * swallowed. Those that pass mDvrId answer for the id the last select returned.
         */
        private String getAppVersion() {
            if (DEBUG) {
                Log.i(TAG, "getAppVersion:");
            }
            String appVersion = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    appVersion = service.getAppVersion();
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return appVersion;
        }

        /**
         * Keeps -1 when the service is missing or the call throws.
         */
        private int getCameraN() {
            int n = -1;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    n = service.getCameraN(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return n;
        }

        private int getCorePid() {
            if (DEBUG) {
                Log.i(TAG, "getCorePid:");
            }
            int corePid = 0;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    corePid = service.getCorePid();
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return corePid;
        }

        private DvrDevice getCurrentDvrDevice() {
            if (DEBUG) {
                Log.i(TAG, "getCurrentDvrDevice:");
            }
            DvrDevice dvrDevice = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    dvrDevice = service.getCurrentDvrDevice(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return dvrDevice;
        }

        private int getCurrentTime() {
            if (DEBUG) {
                Log.i(TAG, "getCurrentTime:");
            }
            int currentTime = 0;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    currentTime = service.getCurrentTime(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return currentTime;
        }

        private DvrProp getDvrProp() {
            if (DEBUG) {
                Log.i(TAG, "getDvrProp:");
            }
            DvrProp dvrProp = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    dvrProp = service.getDvrProp();
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return dvrProp;
        }

        private DvrStatus getDvrStatus() {
            if (DEBUG) {
                Log.i(TAG, "getDvrStatus:");
            }
            DvrStatus dvrStatus = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    dvrStatus = service.getDvrStatus(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return dvrStatus;
        }

        private int getEncrypt() {
            if (DEBUG) {
                Log.i(TAG, "getEncrypt:");
            }
            int encrypt = 0;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    encrypt = service.getEncrypt(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return encrypt;
        }

        private FrameSize getFrameSize() {
            if (DEBUG) {
                Log.i(TAG, "getFrameSize:");
            }
            FrameSize frameSize = null;
            ICoreService service = getCoreService();
            if (service != null) {
                try {
                    frameSize = service.getFrameSize(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return frameSize;
        }

        private String getFwVersion() {
            if (DEBUG) {
                Log.i(TAG, "getFwVersion:");
            }
            String fwVersion = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    fwVersion = service.getFwVersion(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return fwVersion;
        }

        private boolean getIsAvailable() {
            if (DEBUG) {
                Log.i(TAG, "getIsAvailable:");
            }
            boolean isAvailable = false;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    isAvailable = service.getIsAvailable(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return isAvailable;
        }

        private int getTotalTime() {
            if (DEBUG) {
                Log.i(TAG, "getTotalTime:");
            }
            int totalTime = 0;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    totalTime = service.getTotalTime(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return totalTime;
        }

        private byte[] getUUID() {
            if (DEBUG) {
                Log.i(TAG, "getUUID:");
            }
            byte[] uuid = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    uuid = service.getUUID(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return uuid;
        }

        private boolean inSharing() {
            boolean sharing = false;
            ICoreService service = getCoreService();
            if (service != null) {
                try {
                    sharing = service.inSharing(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return sharing;
        }

        private boolean isInPlayBack() {
            if (DEBUG) {
                Log.i(TAG, "isInPlayBack:");
            }
            boolean inPlayBack = false;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    inPlayBack = service.isInPlayBack(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return inPlayBack;
        }

        private boolean isLikelyAdas() {
            if (DEBUG) {
                Log.i(TAG, "isLikelyAdas:");
            }
            boolean likely = false;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    likely = service.isLikelyAdas(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return likely;
        }

        private boolean isOpened() {
            if (DEBUG) {
                Log.i(TAG, "isOpened:");
            }
            boolean opened = false;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    opened = service.isOpened(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return opened;
        }

        /**
         * Synchronized on the handler, like closeMemoryFile's block and the three readers, so the
         * mapping cannot be replaced while a read runs. If no service answers or it returns no
         * descriptor, mMemoryFile stays null and null is returned; the next call tries again.
         */
        private synchronized MemoryFile openMemoryFile(int channel) {
            if (DEBUG) {
                Log.d(TAG, "openMemoryFile:channel=" + channel);
            }
            if (mMemoryFile == null) {
                final ICoreService service = getCoreService();
                ParcelFileDescriptor pfd = null;
                if (service != null) {
                    try {
                        pfd = service.openMemoryFile(mCameraTask.mDvrId, channel);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
                if (pfd != null) {
                    try {
                        // wrap the remote shared memory in a MemoryFile by patching its internals
                        final FileDescriptor fd = pfd.getFileDescriptor();
                        // An empty MemoryFile is created and closed at once, only to obtain an
                        // instance whose private fields are then overwritten with the service's
                        // descriptor, the full region length and a read-only mapping.
                        mMemoryFile = new MemoryFile(null, 0);
                        mMemoryFile.close();

                        Field mFD = MemoryFile.class.getDeclaredField("mFD");
                        mFD.setAccessible(true);
                        mFD.set(mMemoryFile, fd);

                        // Maps the whole layout, 1,382,404 + 307,200 + 4 = 1,689,608 bytes, so
                        // both data areas and both length words lie inside the mapping.
                        final int l = MJPEG_DATA_OFFSET + MJPEG_DATA_SIZE + 4;
                        Field mLength = MemoryFile.class.getDeclaredField("mLength");
                        mLength.setAccessible(true);
                        mLength.set(mMemoryFile, l);

                        // native_mmap, like the fields mFD, mLength and mAddress, is a private
                        // member of the platform MemoryFile reached with setAccessible. If a
                        // lookup or the mapping throws, the exception is printed and the method
                        // still returns mMemoryFile.
                        Method native_mmap = MemoryFile.class.getDeclaredMethod("native_mmap", FileDescriptor.class, int.class, int.class);
                        native_mmap.setAccessible(true);
                        // 1 = PROT_READ
                        Object address = native_mmap.invoke(mMemoryFile, fd, l, 1);

                        Field mAddress = MemoryFile.class.getDeclaredField("mAddress");
                        mAddress.setAccessible(true);
                        mAddress.set(mMemoryFile, address);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return mMemoryFile;
        }

        private List<DvrDevice> querySupportDvrDevices() {
            if (DEBUG) {
                Log.i(TAG, "querySupportDvrDevices:");
            }
            List<DvrDevice> devices = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    devices = service.querySupportDvrDevices();
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return devices;
        }

        /**
         * Copies the YUV area into data unchanged, min(data.length, 1,382,400) bytes, then reads
         * the length word stored right after it and returns the smaller of the bytes copied and
         * that length. With a 2,000,000-byte buffer and a length word of 00 D2 0F 00, n is
         * 1,382,400 and the value is 0x000FD200 = 1,036,800, so 1,036,800 is returned. Null data,
         * no mapping or an IOException give -1.
         */
        private synchronized int readI420(byte[] data) {
            if (mMemoryFile != null && data != null) {
                try {
                    final int n = mMemoryFile.readBytes(data, YUV_DATA_OFFSET, 0, Math.min(data.length, YUV_DATA_SIZE));
                    mMemoryFile.readBytes(mYuv, YUV_DATA_OFFSET + YUV_DATA_SIZE, 0, mYuv.length);
                    // Assembled with byte 0 as the lowest byte; the 0xff masks keep negative bytes
                    // from sign-extending into the higher ones.
                    final int valueI420 = ((0xff & mYuv[3]) << 24) | ((0xff & mYuv[2]) << 16) | ((0xff & mYuv[1]) << 8) | (0xff & mYuv[0]);
                    return Math.min(n, valueI420);
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (DEBUG) {
                    Log.w(TAG, "readI420: 1");
                }
            }
            return -1;
        }

        private String readKeyStore() {
            if (DEBUG) {
                Log.i(TAG, "readKeyStore:");
            }
            String keyStore = null;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    keyStore = service.readKeyStore(mCameraTask.mDvrId);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return keyStore;
        }

        /**
         * Same as readI420 for the MJPEG area: up to 307,200 bytes from offset 1,382,404 and a
         * length word at 1,689,604. With a 100,000-byte buffer and a length word of 25,000, n is
         * 100,000 and 25,000 is returned; a 10,000-byte buffer returns 10,000 even when the length
         * word says more.
         */
        private synchronized int readMjpeg(byte[] data) {
            if (mMemoryFile != null && data != null) {
                try {
                    final int n = mMemoryFile.readBytes(data, MJPEG_DATA_OFFSET, 0, Math.min(data.length, MJPEG_DATA_SIZE));
                    mMemoryFile.readBytes(mMjpeg, MJPEG_DATA_OFFSET + MJPEG_DATA_SIZE, 0, mMjpeg.length);
                    final int valueMjpeg = ((0xff & mMjpeg[3]) << 24) | ((0xff & mMjpeg[2]) << 16) | ((0xff & mMjpeg[1]) << 8) | (0xff & mMjpeg[0]);
                    return Math.min(n, valueMjpeg);
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (DEBUG) {
                    Log.w(TAG, "readMjpeg: 1");
                }
            }
            return -1;
        }

        /**
         * Reads the length word first and copies only that many bytes, reordering the planes on
         * the way. A length of 0 or less returns that length, and one above 1,382,400 or above
         * data.length returns 0; nothing is copied in either case.
         */
        private synchronized int readYV12(byte[] data) {
            if (mMemoryFile != null && data != null) {
                try {
                    mMemoryFile.readBytes(mYuv, YUV_DATA_OFFSET + YUV_DATA_SIZE, 0, mYuv.length);
                    final int length = (0xff & mYuv[3]) << 24 | (0xff & mYuv[2]) << 16
                            | (0xff & mYuv[1]) << 8 | (0xff & mYuv[0]);
                    if (length <= 0 || length > YUV_DATA_SIZE || length > data.length) {
                        return Math.min(0, length);
                    }
                    // I420 to YV12: copy Y, then swap the U and V planes
                    final int ySize = length * 2 / 3;
                    int n = mMemoryFile.readBytes(data, 0, 0, ySize);
                    // readBytes takes the region offset before the buffer offset, so this moves
                    // the plane at 691,200 in the region to 864,000 in data, and the next call
                    // moves the plane at 864,000 to 691,200.
                    n += mMemoryFile.readBytes(data, ySize, 5 * ySize / 4, ySize / 4);
                    n += mMemoryFile.readBytes(data, 5 * ySize / 4, ySize, ySize / 4);
                    // Returns the bytes copied, capped at length. The integer divisions round
                    // down, so when length is not a multiple of 6 n falls short: length 100 gives
                    // ySize 66, planes of 16 and n = 98.
                    return Math.min(n, length);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (DEBUG) {
                    Log.w(TAG, "readYV12: 1");
                }
            }
            return -1;
        }

        private boolean saveMjpeg(String path) {
            if (DEBUG) {
                Log.i(TAG, "saveMjpeg:");
            }
            boolean b = false;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    b = service.saveMjpeg(mCameraTask.mDvrId, path);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return b;
        }

        private boolean saveVideo(String path, int duration) {
            if (DEBUG) {
                Log.i(TAG, "saveVideo:");
            }
            boolean b = false;
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    b = service.saveVideo(mCameraTask.mDvrId, path, duration);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
            return b;
        }

        /**
         * RemoteException is swallowed and nothing is returned, so the caller cannot tell whether
         * the store was written.
         */
        private void writeKeyStore(final String store) {
            if (DEBUG) {
                Log.i(TAG, "writeKeyStore:");
            }
            final ICoreService service = getCoreService();
            if (service != null) {
                try {
                    service.writeKeyStore(mCameraTask.mDvrId, store);
                } catch (final RemoteException e) {
                    // ignore
                }
            }
        }

        /**
         * Maps each message code to one CameraTask method; the codes are the same literals the
         * CoreClient senders use, and a value with no case is ignored. Codes that carry two ints
         * pass arg1 then arg2, and codes that carry an object cast obj to the type its sender put
         * there.
         */
        @Override
        public void handleMessage(Message message) {
            if (DEBUG) {
                Log.i(TAG, "handleMessage:msg.what=" + message.what);
            }
            switch (message.what) {
                case 1: {
                    mCameraTask.handleSelect(message.arg1);
                    break;
                }
                case 3: {
                    mCameraTask.handleAddSurface((Surface) message.obj);
                    break;
                }
                case 4: {
                    mCameraTask.handleRemoveSurface((Surface) message.obj);
                    break;
                }
                case 5: {
                    // handleCheckSurface re-queues the same array, so this case runs every S_TICK
                    // ms until message 5 is removed or replaced by a new array.
                    mCameraTask.handleCheckSurface((int[]) message.obj);
                    break;
                }
                case 9: {
                    mCameraTask.handleFormatTF();
                    break;
                }
                case 10: {
                    mCameraTask.handleStartRecord();
                    break;
                }
                case 11: {
                    mCameraTask.handleStopRecord();
                    break;
                }
                case 12: {
                    mCameraTask.handleSosRecord();
                    break;
                }
                case 13: {
                    mCameraTask.handleSnapshot();
                    break;
                }
                case 14: {
                    mCameraTask.handleAudioOn();
                    break;
                }
                case 15: {
                    mCameraTask.handleAudioOff();
                    break;
                }
                case 16: {
                    mCameraTask.handleGpsOn();
                    break;
                }
                case 17: {
                    mCameraTask.handleGpsOff();
                    break;
                }
                case 18: {
                    mCameraTask.handleGpsUpdate((GpsInfo) message.obj);
                    break;
                }
                case 19: {
                    mCameraTask.handleEnterPlayBack();
                    break;
                }
                case 20: {
                    mCameraTask.handleExitPlayBack();
                    break;
                }
                case 21: {
                    mCameraTask.handleLoadPlayBackN(message.arg1, message.arg2);
                    break;
                }
                case 22: {
                    mCameraTask.handleLock(message.arg1, message.arg2);
                    break;
                }
                case 23: {
                    mCameraTask.handleUnlock(message.arg1, message.arg2);
                    break;
                }
                case 24: {
                    mCameraTask.handleDeleteOne(message.arg1, message.arg2);
                    break;
                }
                case 25: {
                    mCameraTask.handlePlay(message.arg1, message.arg2);
                    break;
                }
                case 26: {
                    mCameraTask.handleStop();
                    break;
                }
                case 27: {
                    mCameraTask.handlePauseResume();
                    break;
                }
                case 30: {
                    mCameraTask.handleFastForward(message.arg1);
                    break;
                }
                case 31: {
                    mCameraTask.handleFastBackward(message.arg1);
                    break;
                }
                case 33: {
                    mCameraTask.handleCameraSwitch(message.arg1);
                    break;
                }
                case 34: {
                    mCameraTask.handleSysReset();
                    break;
                }
                case 35: {
                    mCameraTask.handleRequestAudioFocus();
                    break;
                }
                case 36: {
                    mCameraTask.handleAbandonAudioFocus();
                    break;
                }
                case 37: {
                    mCameraTask.handlePlaySound(message.arg1);
                    break;
                }
                // The last message this thread handles. After unbinding, mCameraTask is nulled,
                // which makes getCoreService return null for later direct queries, and quitting
                // the Looper lets run finish; messages still queued are discarded without being
                // handled.
                case 100: {
                    mCameraTask.handleRelease();
                    mCameraTask = null;
                    Looper.myLooper().quit();
                    break;
                }
                case 101: {
                    mCameraTask.handleSetShareBufferFd((ParcelFileDescriptor) message.obj);
                    break;
                }
                // Retry tick queued by addHello; exeHello decides whether to rebind.
                case 10000: {
                    mCameraTask.handleHello();
                    break;
                }
            }
        }

        /**
         * Both the worker thread's body and the Binder callback handed to the service in select.
         * run owns the Looper lifecycle and publishes the handler through mSync; the handle
         * methods run on that thread and forward one command each; the on methods are called by
         * the service and forward to the client's listener while mParent is set.
         */
        private static final class CameraTask extends ICoreServiceCallback.Stub implements Runnable {

            private static final String TAG_CAMERA = "CoreClientThread";

            /**
             * Guards mHandler between run, which creates it, and getHandler, which waits for it.
             */
            private final Object mSync = new Object();

            /**
             * Strong link back to the client; run nulls it after the loop ends, after which every
             * service callback here does nothing.
             */
            private CoreClient mParent;
            private CameraHandler mHandler;
            /**
             * Id returned by service.select or pushed by onSelect, sent with almost every service
             * call; 0 until either has happened. The handler's direct queries read it from other
             * threads too.
             */
            private int mDvrId;

            private CameraTask(final CoreClient parent) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "constructor:");
                }
                mParent = parent;
            }

            /**
             * Like each handle method below, this runs on the worker thread, calls the service
             * once with mDvrId, and drops the command when getService returns null after its wait
             * or the call throws RemoteException.
             */
            private void handleAbandonAudioFocus() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleAbandonAudioFocus:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.abandonAudioFocus(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * The Surface itself goes to the service along with its hash code, which removeSurface
             * and checkSurface later use as its id.
             */
            private void handleAddSurface(final Surface surface) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleAddSurface:surface" + surface.toString());
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.addSurface(mDvrId, surface.hashCode(), surface);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleAudioOff() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleAudioOff:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.audioOff(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleAudioOn() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleAudioOn:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.audioOn(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleCameraSwitch(int id) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleCameraSwitch:id=" + id);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.cameraSwitch(mDvrId, id);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * Asks the service to check each recorded id, stopping at the first RemoteException,
             * then re-queues the same array S_TICK ms later whether or not a service was present.
             * The cycle ends only when attachedSurface, detachedSurface, clean or release removes
             * message 5; a new array replaces this one only through attachedSurface or
             * detachedSurface.
             */
            private void handleCheckSurface(int[] array) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleCheckSurface:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        for (int i : array) {
                            service.checkSurface(mDvrId, i);
                            if (DEBUG) {
                                Log.i(TAG_CAMERA, "handleCheckSurface: surface=" + i);
                            }
                        }
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
                // This is the worker thread's own handler, so the reposted message runs here
                // again.
                final CameraHandler handler = mParent.mWeakHandler.get();
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(5, array), S_TICK);
                }
            }

            private void handleDeleteOne(int file, int event) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleDeleteOne:file=" + file + " event=" + event);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.deleteOne(mDvrId, file, event);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleEnterPlayBack() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleEnterPlayBack:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.enterPlayBack(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleExitPlayBack() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleExitPlayBack:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.exitPlayBack(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleFastBackward(int factor) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleFastBackward:factor=" + factor);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.fastBackward(mDvrId, factor);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleFastForward(int factor) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleFastForward:factor=" + factor);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.fastForward(mDvrId, factor);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleFormatTF() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleFormatTF:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.formatTF(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleGpsOff() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleGpsOff:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.gpsOff(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleGpsOn() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleGpsOn:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.gpsOn(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * info is the GpsInfo built in gpsUpdate and must not be null, since its getters are
             * called directly.
             */
            private void handleGpsUpdate(GpsInfo info) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleGpsUpdate:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.gpsUpdate(mDvrId, info.getLongitude(), info.getLatitude(), info.getSpeed());
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * Runs exeHello on the worker thread, so a rebind it triggers also starts from here.
             */
            private void handleHello() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleHello:");
                }
                mParent.exeHello();
            }

            private void handleLoadPlayBackN(int date, int n) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleLoadPlayBackN:date=" + date + " n=" + n);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.loadPlayBackN(mDvrId, date, n);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleLock(int file, int event) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleLock:file=" + file + " event=" + event);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.lock(mDvrId, file, event);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handlePauseResume() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handlePauseResume:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.pauseResume(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handlePlay(final int date, final int event) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handlePlay:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.play(mDvrId, date, event);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handlePlaySound(final int code) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handlePlaySound:code=" + code);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.playSound(mDvrId, code);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * Unbinds from the worker thread; handleMessage then nulls the task and stops the
             * loop.
             */
            private void handleRelease() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleRelease:");
                }
                mParent.doUnBindService();
            }

            /**
             * Only the hash code is sent, matching the id given in handleAddSurface.
             */
            private void handleRemoveSurface(Surface surface) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleRemoveSurface:surface=" + surface.toString());
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.removeSurface(mDvrId, surface.hashCode());
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleRequestAudioFocus() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleRequestAudioFocus:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.requestAudioFocus(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * Sends this process's pid and name and this CameraTask as the callback object; the
             * returned id replaces mDvrId, so every later command addresses what select chose. If
             * the service is missing or the call fails, the previous mDvrId stays.
             */
            private void handleSelect(int which) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleSelect:which=" + which);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        final int pid = mParent.getPid();
                        String pname = mParent.getPname(pid);
                        mDvrId = service.select(which, pid, pname, this);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleSetShareBufferFd(ParcelFileDescriptor pfd) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleSetShareBufferFd:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.setShareBufferFd(mDvrId, pfd);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleSnapshot() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleSnapshot:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.snapshot(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleSosRecord() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleSosRecord:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.sosRecord(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleStartRecord() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleStartRecord:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.startRecord(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleStop() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleStop:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.stop(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleStopRecord() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleStopRecord:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.stopRecord(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleSysReset() {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleSysReset:");
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.sysReset(mDvrId);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            private void handleUnlock(int file, int event) {
                if (DEBUG) {
                    Log.i(TAG_CAMERA, "handleUnlock:file=" + file + " event=" + event);
                }
                final ICoreService service = mParent.getService();
                if (service != null) {
                    try {
                        service.unlock(mDvrId, file, event);
                    } catch (final RemoteException e) {
                        // ignore
                    }
                }
            }

            /**
             * Only logs, which shows when the task has been collected after its thread ended.
             */
            @Override
            protected void finalize() throws Throwable {
                Log.i(TAG_CAMERA, "CameraTask#finalize");
                super.finalize();
            }

            /**
             * Called by createHandler on the constructing thread; blocks until run has created
             * mHandler and called notifyAll. An interrupt during the wait is swallowed, and the
             * method then returns whatever mHandler holds, which can still be null.
             */
            public CameraHandler getHandler() {
                synchronized (mSync) {
                    if (mHandler == null) {
                        try {
                            mSync.wait();
                        } catch (final InterruptedException e) {
                            // ignore
                        }
                    }
                }
                return mHandler;
            }

            /**
             * Service callbacks from here on are invoked by the Binder, not on the worker thread,
             * so listeners handle their own threading. Each reads mParent once into a local, since
             * run can null it at any time, and forwards only when both the client and its listener
             * are set.
             */
            @Override
            public void onAny(final byte[] data) throws RemoteException {
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onAny(data);
                    }
                }
            }

            @Override
            public void onConnected() throws RemoteException {
                if (DEBUG) {
                    Log.w(TAG, "onConnected: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onConnect();
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onConnected: 1");
                    }
                }
            }

            /**
             * Unlike the other callbacks, this one also runs clean, so the surface check stops and
             * the memory mapping is closed; the next addSurface and openMemoryFile start again.
             */
            @Override
            public void onDisConnected() throws RemoteException {
                if (DEBUG) {
                    Log.w(TAG, "onDisConnected: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onDisconnect();
                    }
                    mParent.clean();
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onDisConnected: 1");
                    }
                }
            }

            @Override
            public void onDvrKey(int key) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onDvrKey: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onDvrKey(key);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onDvrKey: 1");
                    }
                }
            }

            @Override
            public void onDvrStatus(DvrStatus status, DvrProp prop) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onDvrStatus: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onDvrStatus(status, prop);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onDvrStatus: 1");
                    }
                }
            }

            @Override
            public void onFormatTFComplete() throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onFormatTFComplete: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onFormatTFComplete();
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onFormatTFComplete: 1");
                    }
                }
            }

            @Override
            public void onFormatTFIng() throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onFormatTFIng: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onFormatTFIng();
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onFormatTFIng: 1");
                    }
                }
            }

            @Override
            public void onFwVersion(String version) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onFwVersion: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onFwVersion(version);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onFwVersion: 1");
                    }
                }
            }

            @Override
            public void onHomeBack() throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onHomeBack: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onHomeBack();
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onHomeBack: 1");
                    }
                }
            }

            @Override
            public void onIsAvailable(boolean isAvailable) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onIsAvailable: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onIsAvailable(isAvailable);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onIsAvailable: 1");
                    }
                }
            }

            @Override
            public void onLoadPlayBack(int s, int n, List<PlayItem> items) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onLoadPlayBack: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onLoadPlayBack(s, n, items);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onLoadPlayBack: 1");
                    }
                }
            }

            @Override
            public void onLocation(Location location) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onLocation: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onLocation(location);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onLocation: 1");
                    }
                }
            }

            @Override
            public void onPathed(List<GpsInfo> paths) throws RemoteException {
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onPathed(paths);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onPathed: 1");
                    }
                }
            }

            @Override
            public void onPlayBack(boolean isPlayBack) throws RemoteException {
                if (DEBUG) {
                    Log.w(TAG, "onPlayBack: isPlayBack=" + isPlayBack);
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onPlayBack(isPlayBack);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onPlayBack: 1");
                    }
                }
            }

            @Override
            public void onPlaying(int date, int event) throws RemoteException {
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onPlaying(date, event);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onPlaying: 1");
                    }
                }
            }

            @Override
            public void onSaveComplete(String path) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onSaveComplete: ");
                }
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onSaveComplete(path);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onSaveComplete: 1");
                    }
                }
            }

            /**
             * Lets the service change mDvrId without a call from this side; the listener is not
             * told.
             */
            @Override
            public void onSelect(int id) throws RemoteException {
                if (DEBUG) {
                    Log.i(TAG, "onSelect: ");
                }
                mDvrId = id;
            }

            @Override
            public void onTurnSignal(int event) throws RemoteException {
                final CoreClient client = mParent;
                if (client != null) {
                    final ICoreClientCallback listener = client.mListener;
                    if (listener != null) {
                        listener.onTurnSignal(event);
                    }
                } else {
                    if (DEBUG) {
                        Log.w(TAG, "onTurnSignal: 1");
                    }
                }
            }

            /**
             * Prepares a Looper on this new thread, creates the handler on it and wakes
             * getHandler, then loops until message 100 quits it. After the loop it clears mHandler
             * and mParent, so a callback the service still holds no longer reaches the client.
             */
            @Override
            public void run() {
                if (DEBUG) {
                    Log.i(TAG, "run:0");
                }
                Looper.prepare();

                if (DEBUG) {
                    Log.i(TAG_CAMERA, "run:1");
                }
                synchronized (mSync) {
                    // Created after Looper.prepare so the handler's implicit super constructor
                    // binds it to this thread's Looper.
                    mHandler = new CameraHandler(this);
                    mSync.notifyAll();
                }

                if (DEBUG) {
                    Log.i(TAG_CAMERA, "run:2");
                }
                Looper.loop();

                if (DEBUG) {
                    Log.i(TAG_CAMERA, "run:3");
                }
                synchronized (mSync) {
                    // From here getHandler returns null and the service callbacks skip the
                    // listener.
                    mHandler = null;
                    mParent = null;
                    mSync.notifyAll();
                }

                if (DEBUG) {
                    Log.i(TAG_CAMERA, "run:4");
                }
            }
        }
    }
}

/*
 * Controls the background basic-data download. beginTimer starts a 30-second one-shot timer, and a
 * download attempt happens once both that timer has fired and a location fix exists, whichever
 * comes last. Each attempt first checks the silent-download preference and then requires Wi-Fi.
 * Off Wi-Fi, it registers a network listener that retries when a network event reports Wi-Fi.
 * beginTimer and beginDownLoadIfNeed do not do this work themselves: they pass a closure to
 * AspectDispatcher.around, which reaches startTimerTask or downloadIfSwitchOn through
 * TimerStartInvoker or SilentSwitchInvoker.
 */
package com.ellaza.android.manager.data;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 后台下载、升级控制辅助类
 */
@TraceAnnotation
public class SilentDownloadHelper {
    /**
     * Set by startTimerTask on each beginTimer call.
     */
    private Timer timer;
    private TimerTask timerTask;
    private MyLocationManager dataManager;

    // 首次定位后，若延时定时器已触发则开始下载
    private Listener.SuccinctListener firstLocationListener = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
                Log.d(LogTag.DATA, " firstLocation -->> ");
            }
            // Without this check, a fix arriving before the 30-second delay would start the
            // download early; in that case DelayedStartTask starts it instead.
            if (firstLocationFired) {
                beginDownLoadIfNeed();
            }
        }
    };

    Listener.GenericListener<NetStatusManager.NetStatusEvent> netStatusListener = new Listener.GenericListener<NetStatusManager.NetStatusEvent>() {
        @Override
        public void onEvent(NetStatusManager.NetStatusEvent event) {
            // Any network event leads to a check of the current type, and only Wi-Fi starts the
            // download.
            switch (NetStatusManager.getInstance().getNetType()) {
                case WIFI:
                    beginDownLoadIfNeed();
                    netStatusListener = null;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 延时定时器是否已触发
     */
    volatile boolean firstLocationFired;

    private SilentDownloadHelper() {
        dataManager = MyLocationManager.getInstance();
        // Registering here means the location listener exists from the first getInstance call,
        // before beginTimer is ever invoked.
        dataManager.addLocationListener(firstLocationListener);
    }

    public static SilentDownloadHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final SilentDownloadHelper instance = new SilentDownloadHelper();
    }

    /**
     * These static join-point descriptions are filled by initJoinPoints in the static initializer
     * and passed to Factory.makeJP on each call.
     */
    private static JoinPoint.StaticPart beginTimerJoinPoint;

    // 经切面转发，实际执行 startTimerTask
    public void beginTimer() {
        try {
            JoinPoint jp = Factory.makeJP(beginTimerJoinPoint, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, jp};
            // The state array carries this instance and the join point, which the invoker reads
            // back as state[0] and state[1]. Any Throwable from the advice is rethrown unchanged
            // through sneakyThrow.
            dispatcher.around(new TimerStartInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static JoinPoint.StaticPart beginDownLoadIfNeedJoinPoint;

    // 经切面转发，实际执行 downloadIfSwitchOn
    final void beginDownLoadIfNeed() {
        try {
            JoinPoint jp = Factory.makeJP(beginDownLoadIfNeedJoinPoint, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, jp};
            dispatcher.around(new SilentSwitchInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void downloadIfSwitchOn(SilentDownloadHelper helper, JoinPoint jp) {
        if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
            Log.d(LogTag.DATA, " SlSwitch-->> " +
                    AppPreferences.isSlSwitchEnabled());
        }
        // With the switch off, the attempt ends without registering anything.
        if (!AppPreferences.isSlSwitchEnabled()) {
            return;
        }

        // 非wifi时先监听网络变化，等连上wifi再下载
        if (!NetStatusManager.getInstance().isWifiNetwork()) {
            // The method returns without downloading. netStatusListener calls beginDownLoadIfNeed
            // again once Wi-Fi is reported, and that call rechecks the switch.
            NetStatusManager.getInstance().addListener(helper.netStatusListener);
            return;
        }
        DatastoreController2.getInstance().downloadAndUpdateBasicDataInWifi();
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory jp = new Factory("SilentDownLoadHelper.java", SilentDownloadHelper.class);
        beginDownLoadIfNeedJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("2", "beginDownLoadIfNeed", "com.ellaza.android.manager.data.SilentDownLoadHelper", "", "", "", "void"), 70);
        beginTimerJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("1", "beginTimer", "com.ellaza.android.manager.data.SilentDownLoadHelper", "", "", "", "void"), 84);
    }

    static final void startTimerTask(SilentDownloadHelper helper, JoinPoint jp) {
        helper.timer = new Timer();
        helper.timerTask = new DelayedStartTask(helper);
        // A single run after 30000 ms. The task runs on the Timer's own background thread, which
        // is why the flag it writes is volatile.
        helper.timer.schedule(helper.timerTask, 30000);
    }

    // 不经包装地重新抛出原异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable, checked or not, propagates without
        // wrapping. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

/*
 * Base for listeners that get both events and found-device callbacks, keeping the connection check
 * in one place. handleConnection uses a one-shot flag so that only the first call starts the
 * AppFinderStep with this listener as its callback; later calls only mark the step started.
 * dispatchCommand opens a first link to the check's serial and port, and the callback stores the
 * returned name and token on the check before it reports the result.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.manager.transport.command.TransportLinks;
import com.ellaza.android.manager.transport.connection.AppFinderStep;
import com.ellaza.android.manager.transport.connection.ConnectionCheck;
import com.ellaza.android.manager.transport.connection.DeviceFoundListener;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 抽象设备监听,负责将检验设备连接的操作统一到一处
 *
 * @param <E> 泛型
 */
abstract class AbstractConnectionListener<E extends BaseEventInfo> implements Listener.GenericListener<E>, DeviceFoundListener {

    public static final String KEY_NAME = "name";
    public static final String KEY_TOKEN = "token";
    private boolean handled = false;

    /**
     * Reads the old value and sets the flag in one synchronized step, so across threads exactly
     * one caller ever sees false.
     */
    private synchronized boolean consumeFlag() {
        try {
            return handled;
        } finally {
            handled = true;
        }
    }

    /**
     * 分发命令
     */
    protected void dispatchCommand(final ConnectionCheck check) {
        TransportLinks.startFirstLink(check.getSerial(), check.getPort(), new TransportLinks.FirstLinkCallback() {

            @Override
            public void onResult(boolean result, String name, String token) {
                check.setParam(KEY_NAME, name);
                check.setParam(KEY_TOKEN, token);
                // The parameters are set first so that code reacting to onChecked can already read
                // the name and token.
                check.onChecked(result);
            }
        });
    }

    /**
     * 统一处理连接事件,即需要连接的场合,最多只连接一次,其它场合检查结果即可
     */
    protected void handleConnection(AppFinderStep target) {
        if (consumeFlag()) {
            target.markStarted();
        } else {
            target.start(this);
        }
    }
}

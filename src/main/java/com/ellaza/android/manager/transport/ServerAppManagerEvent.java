/*
 * Wraps one ServerAppManagerEventType as the event info that ServerAppManager delivers to its
 * listeners.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class ServerAppManagerEvent extends BaseEventInfo<ServerAppManagerEventType>{
    public ServerAppManagerEvent(ServerAppManagerEventType event) {
        setEvent(event);
    }
}

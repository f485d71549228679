// Stand-in for the Getui push SDK's entry; it is not served by any registry and the push service
// is not rebuilt, so no client id comes and no message arrives.
package com.igexin.slavesdk;

import android.content.Context;

public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}

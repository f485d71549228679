/*
 * Touch listener that clears idle on its strip and the linked one while a finger is down. On
 * release or cancel it sets both idle again and posts the first delayed snap check to SnapHandler,
 * which keeps lastX between checks.
 */
package com.ellaza.android.view.pasteta;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class SnapTouchListener implements View.OnTouchListener {

    final HorizontalTextScroll owner;
    int lastX;
    int snapMessage;
    Handler handler;

    SnapTouchListener(HorizontalTextScroll owner) {
        this.owner = owner;
        snapMessage = -9983761;
        handler = new SnapHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.linkedScroll.idle = false;
        owner.idle = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                owner.idle = true;
                owner.linkedScroll.idle = true;
                handler.sendMessageDelayed(handler.obtainMessage(snapMessage, v), HorizontalTextScroll.SNAP_DELAY);
                break;
        }
        // Returning false lets the scroll view handle the event as usual.
        return false;
    }
}

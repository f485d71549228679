/*
 * Checks a scrolled view every SNAP_DELAY ms after release. If the offset has not changed since
 * the last check, it marks both linked strips settled and snaps the owner to the nearest item; if
 * it has, it records the offset and posts another check. Checking stops once a new touch clears
 * idle.
 */
package com.ellaza.android.view.pasteta;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SnapHandler extends Handler {

    final SnapTouchListener touchListener;

    SnapHandler(SnapTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View view = (View) msg.obj;
        if (msg.what == touchListener.snapMessage && touchListener.owner.idle) {
            if (touchListener.lastX == view.getScrollX()) {
                touchListener.owner.settled = true;
                touchListener.owner.linkedScroll.settled = true;
                touchListener.owner.scrollToItem(false, (int) Math.round(touchListener.owner.scrollX / (double) touchListener.owner.itemSpan));
            } else {
                touchListener.lastX = view.getScrollX();
                touchListener.handler.sendMessageDelayed(touchListener.handler.obtainMessage(touchListener.snapMessage, view), HorizontalTextScroll.SNAP_DELAY);
            }
        }
    }
}

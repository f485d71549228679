/*
 * Adds a pull-down overscroll to a RecyclerView by translating the whole list downward while the
 * finger drags below the top. The touch listener feeds each event first to PullStateController and
 * then to a GestureDetector. The gesture listener either forwards events to the RecyclerView for
 * normal scrolling or turns the finger's vertical distance into an offset. The offset listener
 * applies translationY, records headHeight and lets the controller map the height to NORMAL,
 * PULL_START or PULL_LIMIT, with transitions reported to an optional PullDrawable. Finishing a
 * pull animates the height back to 0 over 300 ms and then resets everything to NORMAL.
 */
package com.ellaza.android.viewer.search.pullhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CopyRecyclerViewPullHelper {
    /**
     * Mirror of the controller's state, written by the listener in initStateController and read by
     * canStartPull and the touch listener.
     */
    private PullState pullState = PullState.NORMAL;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // canPull holds the negation of canStartPull(). True means the list is off its top, a
            // reset is running or a callback is pending, and the gesture is handled as ordinary
            // scrolling.
            canPull = !canStartPull();
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                String msg = " -->> onGestureListener onDown return : " + canPull;
                Log.d(LogTag.DRAW, msg);
                LogUtil.printConsole(msg);
            }
            if (canPull) {
                // The down event is handed to the RecyclerView directly so its scrolling starts
                // from this touch. Returning true then makes the touch listener report the event
                // handled.
                recyclerView.onTouchEvent(e);
            }
            return canPull;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            boolean returnValue = false;
            // While PULL_CALL holds, moves still reach the RecyclerView and no new offset is
            // applied.
            if (canPull || pullState == PullState.PULL_CALL) {
                returnValue = true;
                recyclerView.onTouchEvent(e2);
            } else {
                // 当前手指的相对偏移位置
                int dy = (int) (e2.getRawY() - e1.getRawY());
                offsetListener.onOffsetChanged(Math.max(0, dy));
            }
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                String msg = " -->> onGestureListener onScroll return : " + canPull;
                Log.d(LogTag.DRAW, msg);
                LogUtil.printConsole(msg);
            }

            // Returning false in the pull branch makes the touch listener return false, so the
            // view's own onTouchEvent also receives the move.
            return returnValue;
        }
    };
    private ObjectAnimator resetAnimator;
    private LinearLayoutManager layoutManager;
    private Rect hitRect = new Rect();
    private int minTouchY = Integer.MAX_VALUE;
    private int lastOffset;
    private float lastScrollDelta = Float.MIN_VALUE;
    private RecyclerView recyclerView;
    private PullStateController stateController;
    private PullDrawable headDrawable;
    private Drawable.Callback headDrawableCallback;
    private PullOffsetListener offsetListener;
    private boolean canPull;
    private static int maxPullHeight = Integer.MAX_VALUE;
    /**
     * Offset in pixels at or above which the controller reports PULL_LIMIT instead of PULL_START.
     */
    public static final int pullThreshold = 200;

    /**
     * Called on finger up or cancel outside PULL_CALL, and when the state becomes PULL_STOP. The
     * actual reset happens when the animation ends.
     */
    private void finishPull() {
        startResetAnimation();
        canPull = false;
    }

    private int clampHalfHeight(int h) {
        h = h / 2;
        if (h < 0) {
            h = 0;
        } else if (h > maxPullHeight) {
            h = maxPullHeight;
        }
        return h;
    }

    private void initResetAnimator() {
        // The custom headHeight property reads the field but writes through offsetListener, so
        // each animation frame translates the list and updates the controller as a drag would.
        resetAnimator = ObjectAnimator.ofInt(this, new Property<CopyRecyclerViewPullHelper, Integer>(Integer.class, "headHeight") {
            @Override
            public Integer get(CopyRecyclerViewPullHelper object) {
                return object.headHeight;
            }

            @Override
            public void set(CopyRecyclerViewPullHelper object, Integer value) {
                object.offsetListener.onOffsetChanged(value);
            }
        }, headHeight, 0);
        resetAnimator.setDuration(300);
        // Both cancel and end lead to resetState. Android calls onAnimationEnd after
        // onAnimationCancel, so a cancelled reset reaches resetState twice.
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            private void onAnimationDone() {
                resetState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationDone();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onAnimationDone();
            }
        });
    }


    private void initTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The controller sees each event first. On ACTION_UP at PULL_LIMIT with a handler,
                // it switches to PULL_CALL before the check below, which then skips finishPull and
                // leaves the list held open. Without a handler it moves to PULL_STOP, whose
                // listener already starts the reset, and the second finishPull finds the animator
                // running.
                stateController.handleTouch(event);
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                        && pullState != PullState.PULL_CALL) {
                    finishPull();
                }
                // This result decides whether the RecyclerView's own onTouchEvent also receives
                // the event.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private GestureDetectorCompat gestureDetector;
    int headHeight = 0;

    private void initStateController() {
        // maxPullHeight is passed in, but the controller's transitions depend only on the
        // threshold.
        stateController = new PullStateController(maxPullHeight, pullThreshold);
        stateController.addListener(new PullStateListener() {
            @Override
            public void onStateChanged(PullState state) {
                logPage("pullState update : new state = " + state);
                pullState = state;
                if (headDrawable != null) {
                    headDrawable.onStateChanged(state);
                }
                // Only PULL_STOP starts the spring-back here; PULL_CALL keeps the offset until the
                // handler moves to PULL_STOP.
                switch (state) {
                    case PULL_STOP:
                        finishPull();
                        break;
                }
            }
        });
    }


    public CopyRecyclerViewPullHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Installs its own LinearLayoutManager, replacing any the RecyclerView had; canStartPull
        // queries it for the first completely visible item.
        layoutManager = new LinearLayoutManager(GlobalUtil.getContext());
        recyclerView.setLayoutManager(layoutManager);
        offsetListener = new TranslationOffsetListener(recyclerView);
        gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(), gestureListener);
        // The animator is created before touches can reach canStartPull, which calls
        // resetAnimator.isRunning() without a null check.
        initResetAnimator();
        initTouchListener();
        initStateController();
    }


    /**
     * Pulling is blocked during PULL_CALL, while the reset animation runs, and when
     * layoutManager.findFirstCompletelyVisibleItemPosition() returns anything but 0.
     */
    private boolean canStartPull() {
        boolean result = true;
        if (pullState == PullState.PULL_CALL) {
            result = false;
        } else if (resetAnimator.isRunning()) {
            result = false;
            logPage("isCanPull:Animator running");
        } else {
            // This is 0 only when the first item is entirely visible. An empty list returns
            // RecyclerView.NO_POSITION (-1), which blocks pulling.
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            logPage("isCanPull:firstCompletelyVisibleItemPosition = " + firstCompletelyVisibleItemPosition);
            if (firstCompletelyVisibleItemPosition != 0) {
                result = false;
            }
        }
        logPage("isCanPull = " + result);
        return result;
    }

    public static void logPage(String msg) {
        if (Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
            msg = " -->> " + msg;
            Log.d(LogTag.PAGE_LIST, msg);
            LogUtil.printConsole(msg);
        }
    }

    public static void logDraw(String msg) {
        if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
            msg = " -->> " + msg;
            Log.d(LogTag.DRAW, msg);
            LogUtil.printConsole(msg);
        }
    }


    /**
     * Default offset listener: moves the whole RecyclerView down by the offset and feeds the new
     * height to the controller.
     */
    private class TranslationOffsetListener implements PullOffsetListener {
        private RecyclerView recyclerView;

        TranslationOffsetListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onOffsetChanged(int offset) {
            // Skipping unchanged offsets avoids repeated translation and updateHeight calls, such
            // as the run of 0 offsets sent while dragging above the down point.
            if (headHeight == offset) return;
            recyclerView.setTranslationY(offset);
            headHeight = offset;
            stateController.updateHeight(headHeight);
        }
    }


    private void startResetAnimation() {
        // A running reset is not restarted, so extra finishPull calls during the animation do
        // nothing.
        if (resetAnimator != null && !resetAnimator.isRunning()) {
            // The animator was created with headHeight 0, so its start value is refreshed each
            // time, for example from 180 down to 0.
            resetAnimator.setIntValues(headHeight, 0);
            resetAnimator.start();
        }
    }

    private void resetState() {
        // NORMAL is set first so that updateHeight, reached through the zero offset below, is no
        // longer blocked by PULL_CALL or PULL_STOP.
        stateController.updateState(PullState.NORMAL);
        offsetListener.onOffsetChanged(0);
        // Assigned directly as well, because a listener passed to setOffsetListener need not
        // update headHeight.
        headHeight = 0;
        canPull = false;
        minTouchY = Integer.MAX_VALUE;
        lastScrollDelta = Float.MIN_VALUE;
        lastOffset = 0;
    }


    /**
     * Stores the drawable that receives state changes and makes its invalidations redraw the
     * RecyclerView. The scheduling callbacks are empty, so scheduled runnables are dropped.
     */
    public void setHeadDrawable(PullDrawable drawable) {
        this.headDrawable = drawable;
        headDrawableCallback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> headDrawable draw");
                    LogUtil.printConsole(" -->> headDrawable draw");
                }
                recyclerView.invalidate();
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

            }
        };
        // A null drawable fails here with a NullPointerException.
        headDrawable.setCallback(headDrawableCallback);
    }


    /**
     * State machine for the pull. NORMAL, PULL_START and PULL_LIMIT follow the height, and
     * ACTION_UP at PULL_LIMIT moves to PULL_CALL or PULL_STOP. Listeners hear only actual changes.
     */
    private class PullStateController {
        private PullState state;
        private int maxHeight;
        private int threshold;
        private PullCallbackHandler handler;

        public PullStateController(int maxHeight, int threshold) {
            state = PullState.NORMAL;
            this.maxHeight = maxHeight;
            this.threshold = threshold;
            this.listeners = new ArrayList<>();

        }

        private Collection<PullStateListener> listeners;

        public void addListener(PullStateListener listener) {
            listeners.add(listener);
        }

        public void attachHandler(PullCallbackHandler handler) {
            this.handler = handler;
            // Gives the handler a RecyclerViewStateManager bound to this controller, which
            // invokeCallback requires.
            handler.bindController(this);

        }

        public void updateState(PullState newPullState) {
            logPage("tryUpdateState: currentPullState = " + state + ", newPullState = " + newPullState);
            // Repeated states are dropped, so listeners see each transition once even though
            // updateHeight calls this on every offset change.
            if (state == newPullState) {
                return;
            }
            state = newPullState;
            Iterator<PullStateListener> iterator = listeners.iterator();
            PullStateListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                // Listeners run synchronously; the helper's listener may call finishPull from
                // inside this loop.
                listener.onStateChanged(state);
            }
        }

        public void handleTouch(MotionEvent event) {
            // Only ACTION_UP is handled. An ACTION_CANCEL at PULL_LIMIT is left to the touch
            // listener, which springs the list back.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (state) {
                    case PULL_LIMIT:
                        if (handler != null) {
                            // The state becomes PULL_CALL before the handler runs, so a handler
                            // that completes synchronously issues its PULL_STOP afterwards, in
                            // order.
                            updateState(PullState.PULL_CALL);
                            handler.invokeCallback();
                        } else {
                            //如果user没有设置局部回调处理
                            updateState(PullState.PULL_STOP);
                        }
                        break;
                    case PULL_START:
                    case NORMAL:
                    case PULL_CALL:
                    case PULL_STOP:
                        break;
                }
            }
        }

        public void updateHeight(int height) {
            logDraw("updateHeight : height = " + height + ",");
            //如果user还再consume事件,或者此时最终状态
            if (state == PullState.PULL_CALL || state == PullState.PULL_STOP) {
                return;
            }
            PullState newState;
            // With the helper's threshold of 200: height 0 or less gives NORMAL, 1 to 199 gives
            // PULL_START, and 200 or more gives PULL_LIMIT.
            if (height <= 0) {
                newState = PullState.NORMAL;
            } else if (height < threshold) {
                newState = PullState.PULL_START;
            } else {
                newState = PullState.PULL_LIMIT;
            }
            updateState(newState);
        }
    }


    public interface PullOffsetListener {
        void onOffsetChanged(int offset);
    }

    /**
     * 仅设置 {@link #setHeadDrawable(PullDrawable)} 后,还必须设置此句柄，才会有如下效果:
     * <p>
     * 如果{@link #setHeadDrawable(PullDrawable)}被设置,那么它的回调将会收到pull事件。
     * 如果此时处于PULL_LIMIT的状态，此句柄 {@link #setStateHandler(PullCallbackHandler)}
     * 将会发送 PULL_CALL 事件给 {@link PullDrawable}，
     * 请在invoke后调用此句柄的{@link RecyclerViewStateManager#completePull()}方法 <br>
     */
    public void setStateHandler(PullCallbackHandler handler) {
        // The manager is bound immediately, so the one passed to onManagerReady always targets
        // this helper's controller.
        stateController.attachHandler(handler);
    }


    /**
     * Replacing the default listener also drops the built-in translation and the height-driven
     * state changes, since only TranslationOffsetListener calls updateHeight.
     */
    public void setOffsetListener(PullOffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /**
     * Ignores every state change.
     */
    public abstract static class NoOpPullDrawable extends PullDrawable {
        @Override
        public void onStateChanged(PullState newPullState) {

        }
    }

    /**
     * Within this class, PullState names this nested enum, not the top-level one in the same
     * package.
     */
    public enum PullState {
        NORMAL,
        /*PULL_START,PULL_LIMIT 都是over scroll效果*/
        PULL_START,
        PULL_LIMIT,
        PULL_CALL,
        PULL_STOP
    }

    public interface PullStateListener {
        void onStateChanged(PullState newPullState);
    }

    /**
     * Callback for a release at PULL_LIMIT. The list stays held in PULL_CALL until one of the
     * manager's methods sets PULL_STOP.
     */
    public abstract static class PullCallbackHandler {
        private RecyclerViewStateManager stateManager;

        public class RecyclerViewStateManager {
            private PullStateController controller;

            public RecyclerViewStateManager(PullStateController controller) {

                this.controller = controller;
            }

            /**
             *停止并且把RecyclerView回弹到初始状态
             */
            @MainThread
            public void stopPull() {
                // stopPull, cancelPull and completePull all set PULL_STOP, whose listener starts
                // the spring-back. Calling one when the state is already PULL_STOP changes
                // nothing.
                controller.updateState(PullState.PULL_STOP);
            }

            /**
             * 同上
             */
            @MainThread
            public void cancelPull() {
                controller.updateState(PullState.PULL_STOP);
            }

            /**
             * 同上
             */
            @MainThread
            public void completePull() {
                controller.updateState(PullState.PULL_STOP);
            }
        }

        private void bindController(PullStateController controller) {
            stateManager = new RecyclerViewStateManager(controller);

        }

        private void invokeCallback() {
            if (this.stateManager == null) {
                throw new RuntimeException("no RecyclerViewStateManager,no call");
            }
            onManagerReady(stateManager);
        }

        /**
         * @param manager RecyclerView 状态操纵者。处理完毕后，需要调用该stateManager.completePull方法，
         *                这样RecyclerView就会回弹到初始状态
         */
        public abstract void onManagerReady(@NonNull RecyclerViewStateManager manager);

    }




    /**
     * Receives each state transition through the helper's state listener; its invalidations redraw
     * the RecyclerView.
     */
    public static abstract class PullDrawable extends SimpleDrawable {
        /**
         * 状态变化时回调。请参考{@link PullState}
         */
        public abstract void onStateChanged(PullState newPullState);

    }
}

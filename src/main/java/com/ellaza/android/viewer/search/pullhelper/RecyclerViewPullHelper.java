/*
 * Turns a downward drag at the top of a RecyclerView into a pull-down header. The whole view is
 * shifted down by the drag distance, a private state machine maps that distance to pull states,
 * and a 300 ms animator brings it back to zero. An OnTouchListener feeds every event to the state
 * machine and to a GestureDetector; when the list is not at its top, the gesture listener hands
 * events back to the RecyclerView so it scrolls normally. A release at or beyond triggerHeight
 * with a PullStateBinder bound holds the header in PULL_CALL until the binder's manager sets
 * PULL_STOP, which starts the reset. Without a binder the header resets at once.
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

/**
 * 使用手势实现下拉效果
 */
public class RecyclerViewPullHelper {
    /**
     * Drag distance in pixels at which the state becomes PULL_LIMIT; any positive height below it
     * gives PULL_START.
     */
    public static final int triggerHeight = 200;
    private HeightListener translator;
    private RecyclerView recyclerView;
    private PullDrawable pullDrawable;
    private GestureDetectorCompat gestureDetector;
    private PullStateMachine stateMachine;
    private ObjectAnimator resetAnimator;
    private boolean canPull;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // canPull is the inverse of isCanPull(), so true means pulling is blocked. The
            // OnTouchListener returns this detector's result, and a true return stops the
            // RecyclerView's own onTouchEvent from running. The down event is therefore passed on
            // by hand to keep normal scrolling.
            canPull = !isCanPull();
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                String logStr = " -->> onGestureListener onDown return : " + canPull;
                Log.d(LogTag.DRAW, logStr);
                LogUtil.printConsole(logStr);
            }
            if (canPull) {
                RecyclerViewPullHelper.this.recyclerView.onTouchEvent(e);
            }
            return canPull;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean rs = false;
            if (!canPull && RecyclerViewPullHelper.this.pullState != PullState.PULL_CALL) {
                // Height is the raw distance from the down point, floored at 0. Down at rawY 500
                // and now at 760 gives 260, which reaches triggerHeight and sets PULL_LIMIT;
                // moving back above 500 gives 0 and NORMAL. Returning false lets the
                // RecyclerView's own onTouchEvent still run.
                int newHeight = Math.max(0, (int) (e2.getRawY() - e1.getRawY()));
                RecyclerViewPullHelper.this.translator.onHeightChanged(newHeight);
                rs = false;
            } else {
                rs = true;
                // When pulling is blocked or the header is held in PULL_CALL, moves are forwarded
                // by hand, because the true return suppresses the RecyclerView's own handling.
                RecyclerViewPullHelper.this.recyclerView.onTouchEvent(e2);
            }
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                String logStr = " -->> onGestureListener onScroll return : " + canPull;
                Log.d(LogTag.DRAW, logStr);
                LogUtil.printConsole(logStr);
            }
            return rs;
        }
    };
    private LinearLayoutManager layoutManager;

    private Rect touchRect = new Rect();
    private int minHeight = Integer.MAX_VALUE;
    private float minDelta = Float.MIN_VALUE;

    /**
     * Current header offset in pixels as last applied by RecyclerTranslator; the reset animator
     * starts from this value.
     */
    int headHeight = 0;
    private int pullOffset;

    public RecyclerViewPullHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // translator must exist before setupResetAnimator, which makes it the animation target.
        // The touch listener reads stateMachine only when events arrive, after setupStateMachine
        // has run.
        translator = new RecyclerTranslator(recyclerView);

        gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(), gestureListener);
        setupResetAnimator();
        setupTouchListener();
        setupStateMachine();
    }

    /**
     * Copy of the state machine's state, kept current by the listener in setupStateMachine; the
     * touch and gesture code read this copy.
     */
    private PullState pullState = PullState.NORMAL;

    private static int maxPullHeight = Integer.MAX_VALUE;

    private void cancelPull() {
        // The state only returns to NORMAL when the animation ends or is cancelled, in
        // onResetFinished.
        startResetAnimation();
        canPull = false;
    }

    private int computeHeadHeight(int newHeight) {
        final int height = newHeight / 2;
        if (height < 0) return 0;
        if (height > maxPullHeight) return maxPullHeight;
        return height;
    }


    private void setupResetAnimator() {
        // The property reads the current headHeight and writes through the current translator
        // field, so each animation frame takes the same path as a drag, including state-machine
        // updates. The initial range is replaced in startResetAnimation.
        resetAnimator = ObjectAnimator.ofInt(translator, new Property<HeightListener, Integer>(Integer.class, "headHeight") {
            @Override
            public Integer get(HeightListener object) {
                return headHeight;
            }

            @Override
            public void set(HeightListener object, Integer value) {
                translator.onHeightChanged(value);
            }
        }, headHeight, 0);
        resetAnimator.setDuration(300);
        // On Android a cancelled Animator also reports end, so a cancelled reset runs
        // onResetFinished twice. The second pass changes nothing, because the state is already
        // NORMAL and the height is already 0.
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                notifyFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                notifyFinished();
            }

            private void notifyFinished() {
                RecyclerViewPullHelper.this.onResetFinished();
            }
        });
    }

    private void setupTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The state machine sees the event first, so an ACTION_UP in PULL_LIMIT has
                // already switched to PULL_CALL or PULL_STOP before the check below. In the
                // reverse order, a release past the trigger would start the reset instead of
                // holding the header.
                stateMachine.onTouchEvent(event);
                int action = event.getAction();
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Any release or cancel outside PULL_CALL resets the header, including
                    // ACTION_CANCEL in PULL_LIMIT, which the state machine ignores. If the state
                    // machine just set PULL_STOP, cancelPull has already run, and
                    // startResetAnimation skips a second start while the animator runs.
                    if(pullState != PullState.PULL_CALL) {
                        cancelPull();
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setupStateMachine() {
        stateMachine = new PullStateMachine(maxPullHeight, triggerHeight);
        stateMachine.addListener(new PullStateListener() {
            @Override
            public void onPullStateChanged(PullState newState) {
                logPullPage("pullState update : new state = " + newState);
                pullState = newState;
                if(pullDrawable != null ){
                    pullDrawable.onPullStateChanged(newState);
                }
                // A PULL_STOP from either source, a release with no binder or a PullStateManager
                // call, starts the reset animation, whose end moves the state back to NORMAL.
                switch (newState) {
                    case PULL_STOP:
                        cancelPull();
                        break;
                }
            }
        });
    }

    /**
     * Pulling is allowed only when nothing holds the header (not PULL_CALL, no reset animating)
     * and item 0 is fully visible. The layout manager must be a LinearLayoutManager or the cast
     * fails. An empty list yields NO_POSITION (-1), so it cannot be pulled.
     */
    private boolean isCanPull() {
        boolean rs = false;
        if (pullState == PullState.PULL_CALL) {
            rs = false;
        } else if(resetAnimator.isRunning()) {
            logPullPage("isCanPull:Animator running");
            rs = false;
        } else {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            logPullPage("isCanPull:firstCompletelyVisibleItemPosition = " + firstCompletelyVisibleItemPosition);
            rs = firstCompletelyVisibleItemPosition == 0;
        }
        logPullPage("isCanPull = " + rs);
        return rs;
    }

    public static void logPullPage(String content) {
        if(Log.isLoggable(LogTag.PAGE_LIST, Log.VERBOSE)) {
            String logStr = " -->> " + content;
            Log.d(LogTag.PAGE_LIST, logStr);
            LogUtil.printConsole(logStr);
        }
    }

    public static void logDraw(String content) {
        if(Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
            String logStr = " -->> " + content;
            Log.d(LogTag.DRAW, logStr);
            LogUtil.printConsole(logStr);
        }
    }

    private void startResetAnimation() {
        if (resetAnimator == null) return;
        if (!resetAnimator.isRunning()) {
            // Each reset starts from the current headHeight, e.g. 260 down to 0 over 300 ms. A
            // start while one is running is skipped, so the first reset's range stands.
            resetAnimator.setIntValues(headHeight, 0);
            resetAnimator.start();
        }
    }

    private void onResetFinished() {
        // NORMAL is set before the height reset because updateHeight ignores heights in PULL_STOP.
        // This also tells the listener and the drawable that the pull is over.
        stateMachine.updateState(PullState.NORMAL);//重置
        translator.onHeightChanged(0);
        headHeight = 0;
        canPull = false;

        minHeight = Integer.MAX_VALUE;
        minDelta = Float.MIN_VALUE;
        pullOffset = 0;
    }

    private class RecyclerTranslator implements HeightListener {
        private RecyclerView targetView;

        RecyclerTranslator(RecyclerView targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onHeightChanged(int newHeight) {
            // Equal heights are skipped, so repeated values neither re-translate the view nor
            // re-run the state machine. The view is moved with translationY rather than resized,
            // and the new headHeight is then fed to the state machine.
            if (headHeight == newHeight) return;
            targetView.setTranslationY(newHeight); //直接translate  TranslationY
            headHeight = newHeight;
            stateMachine.updateHeight(headHeight);
        }
    }

    public void setHeadDrawable(PullDrawable headDrawable) {
        this.pullDrawable = headDrawable;
        // The callback turns the drawable's invalidations into a redraw of the RecyclerView.
        headDrawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    String logStr = " -->> " + "headDrawable draw";
                    Log.d(LogTag.DRAW, logStr);
                    LogUtil.printConsole(logStr);
                }
                recyclerView.invalidate();
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            }
        });
    }


    /**
     * NORMAL at rest; PULL_START for heights between 0 and triggerHeight; PULL_LIMIT at or beyond
     * it; PULL_CALL while a bound action runs after release; PULL_STOP while the header animates
     * back until the reset ends.
     */
    public enum PullState {
        NORMAL, PULL_START, PULL_LIMIT, PULL_CALL, PULL_STOP
    }

    private class PullStateMachine {
        private PullState pullState = PullState.NORMAL;
        private Collection<PullStateListener> listeners = new ArrayList<>();
        private int pullLimit;
        private int triggerHeight;

        public PullStateMachine(int pullLimit, int triggerHeight) {
            this.pullLimit = pullLimit;
            this.triggerHeight = triggerHeight;
        }

        public void addListener(PullStateListener listener) {
            listeners.add(listener);
        }

        public void attachBinder(PullStateBinder stateBinder) {
            binder = stateBinder;
            stateBinder.attachStateMachine(this);
        }

        public void updateState(PullState newState) {
            logPullPage("tryUpdateState: currentPullState = " + pullState + ", newPullState = " + newState);
            // Listeners are told only of real changes, so heights within the same band cause no
            // callbacks.
            if (pullState == newState) return;
            pullState = newState;

            for (PullStateListener listener : listeners) {
                listener.onPullStateChanged(pullState);
            }
        }
        private PullStateBinder binder;


        public void onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    switch (pullState) {
                        case PULL_LIMIT:
                            if(binder != null) {
                                // PULL_CALL is set before binder.start(), so a binder that calls a
                                // PullStateManager method synchronously inside onBind ends in
                                // PULL_STOP instead of having it overwritten by PULL_CALL.
                                updateState(PullState.PULL_CALL);
                                binder.start();
                            }else {
                                // With no binder the release ends in PULL_STOP, and the listener
                                // resets the header immediately.
                                updateState(PullState.PULL_STOP);
                            }
                            break;
                    }
            }
        }

        public void updateHeight(int height) {
            logDraw("updateHeight : height = " + height + ",");
            // Heights are ignored while an action runs or the header resets, so the animator's
            // shrinking values cannot move the state back to PULL_START or PULL_LIMIT. Examples:
            // 150 gives PULL_START, 200 gives PULL_LIMIT, 0 gives NORMAL.
            if(pullState == PullState.PULL_CALL || pullState == PullState.PULL_STOP) return;
            PullState newState;
            if (height <= 0) {
                newState = PullState.NORMAL;
            } else if (height < triggerHeight) {
                newState = PullState.PULL_START;
            } else {
                newState = PullState.PULL_LIMIT;
            }
            updateState(newState);
        }
    }

    public interface PullStateListener {
        void onPullStateChanged(PullState newState);
    }

    public interface HeightListener {
        void onHeightChanged(int newHeight);
    }

    /**
     * Client hook for the release action. After bindStateBinder attaches it, start() hands onBind
     * a manager; start() throws if nothing was attached.
     */
    public abstract static class PullStateBinder {
        private PullStateManager manager;
        private void attachStateMachine(PullStateMachine stateMachine) {
            manager = new PullStateManager(stateMachine);
        }

        public void start(){
            if(manager == null) {
                throw new RuntimeException("no RecyclerViewStateManager,no call");
            }
            onBind(manager);
        }

        public abstract void onBind(@NonNull PullStateManager manager);

        /**
         * Each of the three methods sets PULL_STOP, which starts the header reset, so they differ
         * only in name for the caller.
         */
        public class PullStateManager {
            private PullStateMachine stateMachine;

            public PullStateManager(PullStateMachine stateMachine) {
                this.stateMachine = stateMachine;
            }

            @MainThread
            public void onCancelPull() {
                stateMachine.updateState(PullState.PULL_STOP);
            }

            @MainThread
            public void onReleasePull() {
                stateMachine.updateState(PullState.PULL_STOP);
            }

            @MainThread
            public void onFinishPull() {
                stateMachine.updateState(PullState.PULL_STOP);
            }
        }
    }

    /**
     * Must be called before a release in PULL_LIMIT for the header to hold in PULL_CALL; without
     * it, such a release resets immediately.
     */
    public void bindStateBinder(PullStateBinder binder) {
        stateMachine.attachBinder(binder);
    }

    /**
     * The replacement receives both the drag heights from onScroll and the reset animator's
     * values. The translation, headHeight and the state machine are updated only by
     * RecyclerTranslator's code.
     */
    public void setTranslator(HeightListener translator) {
        this.translator = translator;
    }

    /**
     * Header drawable that the setupStateMachine listener notifies of every state change.
     */
    public abstract static class PullDrawable extends SimpleDrawable {
        /**
         * 监听 RecyclerView 头部下拉变化
         */
        public abstract void onPullStateChanged(PullState newState);
    }


    /**
     * PullDrawable whose state callback does nothing.
     */
    public abstract static class EmptyPullDrawable extends PullDrawable {
        @Override
        public void onPullStateChanged(PullState newState) {

        }
    }
}

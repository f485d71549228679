/*
 * Edits a ConstraintLayout's constraints through a chained builder and keeps a separate snapshot
 * for restoring a layout. cloneLayout copies a layout's current constraints into cloneSet and
 * hands back the one shared builder. Every builder call edits cloneSet, and applyTo writes it back
 * to the layout last passed to cloneLayout. cloneResetLayout snapshots a layout into resetSet,
 * which applyResetLayout or its animated form later reapplies. Both clone methods must run on the
 * main thread, cloneLayout must come before any builder edit, and cloneResetLayout must come
 * before a reset.
 */
package com.ellaza.android.util;

import static androidx.constraintlayout.widget.ConstraintSet.BASELINE;
import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.LEFT;
import static androidx.constraintlayout.widget.ConstraintSet.RIGHT;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Looper;
import android.transition.TransitionManager;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class ConstraintSetHelper {

    /**
     * Working copy that every builder method edits; each cloneLayout call overwrites it with the
     * newly passed layout's constraints, dropping any edits not yet applied.
     */
    private ConstraintSet cloneSet = new ConstraintSet();

    /**
     * Layout that ConstraintBuilder.applyTo writes into; it is null until cloneLayout has run.
     */
    private ConstraintLayout currentLayout;

    /**
     * Snapshot kept apart from cloneSet, so builder edits never change what a reset restores.
     */
    private ConstraintSet resetSet = new ConstraintSet();

    /**
     * 记录的是最后一次修改
     */
    private ConstraintLayout resetLayout;

    /**
     * Created on the first cloneLayout and reused afterwards, so a builder returned by an earlier
     * call acts on whatever layout was cloned last.
     */
    private ConstraintBuilder builder;

    public ConstraintBuilder cloneLayout(ConstraintLayout constraintLayout) {
        // myLooper returns null on a thread without a looper, so such threads fail this check as
        // well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("u should invoke on main thread");
        }
        currentLayout = constraintLayout;
        if (builder == null) {
            builder = new ConstraintBuilder();
        }
        cloneSet.clone(constraintLayout);
        return builder;
    }

    /**
     * 构造Layout的过程，可以有过渡动画
     * @param constraintLayout
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ConstraintBuilder cloneLayoutAnimated(ConstraintLayout constraintLayout) {
        // The transition records the layout's state now and animates the changes made before the
        // next frame, so the builder's applyTo should follow in the same pass for the change to be
        // animated.
        TransitionManager.beginDelayedTransition(constraintLayout);
        return cloneLayout(constraintLayout);
    }

    /**
     * 记录layout的重置样式，可多次调用此方法
     * @param constraintLayout
     */
    public void cloneResetLayout(ConstraintLayout constraintLayout) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("u should invoke on main thread");
        }
        // Each call replaces both the previous snapshot and its target, so only the last recorded
        // layout can be reset.
        resetLayout = constraintLayout;
        resetSet.clone(constraintLayout);
    }

    /**
     * 应用重置layout
     */
    public void applyResetLayout() {
        // Without a prior cloneResetLayout there is no target layout to apply the snapshot to.
        if (resetLayout == null) {
            throw new IllegalStateException("u should invoke method 'cloneResetConstraintLayout' first ");
        }
        resetSet.applyTo(resetLayout);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void applyResetLayoutAnimated() {
        // Starts a delayed transition on the recorded layout before restoring it, the same way
        // cloneLayoutAnimated does for builder edits.
        TransitionManager.beginDelayedTransition(resetLayout);
        resetSet.applyTo(resetLayout);
    }

    /**
     * Chainable editor bound to the enclosing helper; it holds no state of its own, every method
     * writes into the outer cloneSet, and nothing reaches the screen until applyTo is called.
     */
    public class ConstraintBuilder {

        /**
         * Every connect method reads only the first varargs value as the margin: startToStart(a,
         * b) uses the four-argument connect, which takes no margin, while startToStart(a, b, 16,
         * 8) uses 16 and ignores 8.
         */
        public ConstraintBuilder startToStart(@IdRes int viewId, @IdRes int startToStartOf
                , int... margin) {
            // margin is null only when a caller passes an explicit null array; it is treated the
            // same as passing no margin.
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, START, startToStartOf, START);
            } else {
                cloneSet.connect(viewId, START, startToStartOf, START, margin[0]);
            }
            return this;
        }

        /**
         * Attaches the view's start edge to the end edge of startToEndOf, which places the view
         * after that one in reading direction.
         */
        public ConstraintBuilder startToEnd(@IdRes int viewId, @IdRes int startToEndOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, START, startToEndOf, END);
            } else {
                cloneSet.connect(viewId, START, startToEndOf, END, margin[0]);
            }
            return this;
        }

        public ConstraintBuilder endToEnd(@IdRes int viewId, @IdRes int endToEndOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, END, endToEndOf, END);
            } else {
                cloneSet.connect(viewId, END, endToEndOf, END, margin[0]);
            }
            return this;
        }

        public ConstraintBuilder leftToLeft(@IdRes int viewId, @IdRes int leftToLeftOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, LEFT, leftToLeftOf, LEFT);
            } else {
                cloneSet.connect(viewId, LEFT, leftToLeftOf, LEFT, margin[0]);
            }
            return this;
        }

        /**
         * Uses the absolute LEFT and RIGHT anchors, which, unlike START and END, do not flip for
         * right-to-left layouts.
         */
        public ConstraintBuilder leftToRight(@IdRes int viewId, @IdRes int leftToRightOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, LEFT, leftToRightOf, RIGHT);
            } else {
                cloneSet.connect(viewId, LEFT, leftToRightOf, RIGHT, margin[0]);
            }
            return this;
        }

        public ConstraintBuilder rightToLeft(@IdRes int viewId, @IdRes int rightToLeftOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, RIGHT, rightToLeftOf, LEFT);
            } else {
                cloneSet.connect(viewId, RIGHT, rightToLeftOf, LEFT, margin[0]);
            }
            return this;
        }

        public ConstraintBuilder rightToRight(@IdRes int viewId, @IdRes int rightToRightOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, RIGHT, rightToRightOf, RIGHT);
            } else {
                cloneSet.connect(viewId, RIGHT, rightToRightOf, RIGHT, margin[0]);
            }
            return this;
        }

        public ConstraintBuilder topToTop(@IdRes int viewId, @IdRes int topToTopOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, TOP, topToTopOf, TOP);
            } else {
                cloneSet.connect(viewId, TOP, topToTopOf, TOP, margin[0]);
            }
            return this;
        }

        /**
         * Places the view below topToBottomOf by tying its top edge to that view's bottom edge.
         */
        public ConstraintBuilder topToBottom(@IdRes int viewId, @IdRes int topToBottomOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, TOP, topToBottomOf, BOTTOM);
            } else {
                cloneSet.connect(viewId, TOP, topToBottomOf, BOTTOM, margin[0]);
            }
            return this;
        }

        public ConstraintBuilder bottomToTop(@IdRes int viewId, @IdRes int bottomToTopOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, BOTTOM, bottomToTopOf, TOP);
            } else {
                cloneSet.connect(viewId, BOTTOM, bottomToTopOf, TOP, margin[0]);
            }
            return this;
        }

        /**
         * Works like the other connect methods, joining the view's bottom edge to the bottom edge
         * of bottomToBottomOf.
         */
        public ConstraintBuilder alignBottomToBottom(@IdRes int viewId, @IdRes int bottomToBottomOf
                , int... margin) {
            if (margin == null || margin.length == 0) {
                cloneSet.connect(viewId, BOTTOM, bottomToBottomOf, BOTTOM);
            } else {
                cloneSet.connect(viewId, BOTTOM, bottomToBottomOf, BOTTOM, margin[0]);
            }
            return this;
        }

        /**
         * anchorSide is one of the ConstraintSet side constants such as TOP; only that one
         * connection is removed.
         */
        public ConstraintBuilder clearSide(int viewId, int anchorSide) {
            cloneSet.clear(viewId, anchorSide);
            return this;
        }

        /**
         * Drops each listed view's whole entry from cloneSet, not just its connections; calling it
         * with no ids changes nothing.
         */
        public ConstraintBuilder clearViews(@IdRes int... viewId) {
            for (int id : viewId) {
                cloneSet.clear(id);
            }
            return this;
        }

        /**
         * Removes the seven anchors one at a time, so settings clear(id, side) does not touch,
         * such as size and visibility, stay in cloneSet, unlike clearViews.
         */
        public ConstraintBuilder clearAllSides(int viewId) {
            clearSide(viewId, LEFT);
            clearSide(viewId, RIGHT);
            clearSide(viewId, TOP);
            clearSide(viewId, BOTTOM);
            clearSide(viewId, BASELINE);
            clearSide(viewId, START);
            clearSide(viewId, END);
            return this;
        }

        /**
         * Ends the chain by writing cloneSet into the layout from the most recent cloneLayout
         * call.
         */
        public void applyTo() {
            cloneSet.applyTo(currentLayout);
        }

        public ConstraintBuilder setMarginLeft(@IdRes int viewId, int leftMargin) {
            cloneSet.setMargin(viewId, LEFT, leftMargin);
            return this;
        }

        public ConstraintBuilder setMarginTop(@IdRes int viewId, int topMargin) {
            cloneSet.setMargin(viewId, TOP, topMargin);
            return this;
        }

        public ConstraintBuilder setMarginRight(@IdRes int viewId, int rightMargin) {
            cloneSet.setMargin(viewId, RIGHT, rightMargin);
            return this;
        }

        public ConstraintBuilder setMarginBottom(@IdRes int viewId, int bottomMargin) {
            cloneSet.setMargin(viewId, BOTTOM, bottomMargin);
            return this;
        }

        public ConstraintBuilder setMarginStart(@IdRes int viewId, int startMargin) {
            cloneSet.setMargin(viewId, START, startMargin);
            return this;
        }

        public ConstraintBuilder setMarginEnd(@IdRes int viewId, int endMargin) {
            cloneSet.setMargin(viewId, END, endMargin);
            return this;
        }

        /**
         * left is written to both LEFT and START and right to both RIGHT and END, so the margin
         * holds under either kind of anchoring; setMargins(id, 8, 4, 8, 0) sets six margins.
         */
        public ConstraintBuilder setMargins(@IdRes int viewId, int left, int top, int right, int bottom) {
            setMarginLeft(viewId, left);
            setMarginStart(viewId, left);
            setMarginTop(viewId, top);
            setMarginRight(viewId, right);
            setMarginEnd(viewId, right);
            setMarginBottom(viewId, bottom);
            return this;
        }

        /**
         * visibility takes the View constants such as View.GONE.
         */
        public ConstraintBuilder setVisibility(@IdRes int viewId, int visibility) {
            cloneSet.setVisibility(viewId, visibility);
            return this;
        }

        public ConstraintBuilder setAlpha(@IdRes int viewId, int alpha) {
            cloneSet.setAlpha(viewId, alpha);
            return this;
        }

    }

}

/*
 * Switches among three item views, numbered 1 collapsed, 2 anchored and 3 expanded, so that one of
 * them is marked visible after each change. Changes come from the panel's scroll position or from
 * explicit size calls. scrollTo() maps the panel ratio to a number, and setItemSelected() hides
 * the other two views and shows the chosen one, instantly when forced and with fades otherwise.
 * Three boolean flags record which view is shown, so repeat calls do nothing. Subclasses supply
 * the views through getItemView(), and runningAnimators holds at most one animator per view so
 * that a newer show or hide cancels an older one.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 状态编号：1 收起，2 锚点，3 展开
 */
public abstract class BubbleStateController implements BubblePanelController {

    /**
     * 锚点状态view是否可见
     */
    protected boolean anchored= false;
    /**
     * 展开view是否可见
     */
    protected boolean expanded= false;
    /**
     * 收起view是否可见
     */
    protected boolean collapsed= false;

    /**
     * 各view当前正在运行的动画
     */
    private final Map<View, Animator> runningAnimators = new HashMap<>();

    /**
     * Removes the entry before cancelling, so the cancelled animator's end callback finds no
     * matching entry and leaves the view's visibility alone.
     */
    private void cancelRunningAnimator(View view) {
        Animator running = runningAnimators.remove(view);
        if(running != null) {
            running.cancel();
        }
    }


    /**
     * Forced calls act even when the target is already marked visible, and they hide the other two
     * views whatever their flags. Unforced calls do nothing when the target's flag is set, and
     * hide only views marked visible. Any index other than 1 to 3 is only logged.
     */
    @Override
    public void setItemSelected(int index, boolean forcing) {
        switch(index) {
            case 1:
                if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                    Log.i(LogTag.AFFECTED_TITLE, "update visibility, show COLLAPSED state, is force?%s", forcing);
                }
                if(forcing) {
                    // 强制显示，则隐藏高的显示低的
                    hideInstantly(3);
                    hideInstantly(2);

                    showInstantly(1);
                    // The flags change at once, before any fade has finished.
                    setState(false, false, true);
                } else {
                    if(!collapsed) {
                        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                            Log.i(LogTag.AFFECTED_TITLE, "affected title can show collapsed title");
                        }
                        hideWithAnimation(3);
                        hideWithAnimation(2);

                        showWithAnimation(1);
                        setState(false, false, true);
                    } else {
                        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                            Log.i(LogTag.AFFECTED_TITLE, "affected title can not show collapsed title, because it is showing");
                        }
                    }
                }
                break;
            case 2:
                if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                    Log.i(LogTag.AFFECTED_TITLE, "update visibility, show ANCHOR state, is force?%s", forcing);
                }
                if(forcing) {
                    hideInstantly(3);
                    hideInstantly(1);

                    showInstantly(2);
                    setState(false, true, false);
                } else {
                    if(!anchored) {
                        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                            Log.i(LogTag.AFFECTED_TITLE, "affected title can show ANCHOR title");
                        }
                        hideWithAnimation(3);
                        hideWithAnimation(1);
                        showWithAnimation(2);
                        setState(false, true, false);
                    } else {
                        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                            Log.i(LogTag.AFFECTED_TITLE, "affected title can not show ANCHOR title, because it is showing");
                        }
                    }

                }
                break;
            case 3:
                if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                    Log.i(LogTag.AFFECTED_TITLE, "update visibility, show EXPANDED state, is force?%s", forcing);
                }
                if(forcing) {
                    hideInstantly(2);
                    hideInstantly(1);
                    showInstantly(3);
                    setState(true, false, false);
                } else {
                    if(!expanded) {
                        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                            Log.i(LogTag.AFFECTED_TITLE, "affected title can show EXPANDED title");
                        }
                        hideWithAnimation(2);
                        hideWithAnimation(1);
                        showWithAnimation(3);
                        setState(true, false, false);
                    } else {
                        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                            Log.i(LogTag.AFFECTED_TITLE, "affected title can not show EXPANDED title, because it is showing");

                        }
                    }
                }
                break;
            default:
                if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                    Log.i(LogTag.AFFECTED_TITLE, "other state cant update afftected title visibility");
                }
                break;
        }
    }

    @Override
    public void scrollTo(float panelRatio, float topAreaY, boolean isDragging) {
        // Checks collapsed, then anchored, then expanded; a ratio that matches none, such as 0.5
        // while not dragging, leaves the state unchanged.
        if(isStateReached(1, panelRatio, topAreaY, isDragging)) {
            setItemSelected(1, false);
        } else if(isStateReached(2, panelRatio, topAreaY, isDragging)) {
            setItemSelected(2, false);
        } else if(isStateReached(3, panelRatio, topAreaY, isDragging)) {
            setItemSelected(3, false);
        }
    }

    /**
     * 此状态是否被达成，锚点状态允许少许误差
     */
    private boolean isStateReached(int which, float panelRatio, float topAreaY, boolean isDragging) {
        // Anchored accepts a ratio within 0.02 of 0.45 while dragging and of 0.75 otherwise, so
        // 0.76 counts when released but not mid-drag. Expanded and collapsed need exactly 1.0 and
        // 0.0, and any number other than 2 or 3 is tested as collapsed.
        switch(which) {
            case 2:
                if(isDragging) {
                    return isApproximatelyEqual(panelRatio, 0.45f);
                }
                return isApproximatelyEqual(panelRatio, 0.75f);
            case 3:
                return panelRatio == 1.0f;
            default:
                return panelRatio == 0.0f;
        }
    }

    protected boolean isApproximatelyEqual(float value1, float value2) {
        // The bound is inclusive, 0.02 on either side of value2.
        return Math.abs(value1 - value2) <= 0.02f;
    }

    @Override
    public void setPanelSize(int size, int which) {
        // The size argument is ignored; only the index is applied, with fades.
        setItemSelected(which, false);
    }

    @Override
    public void setPanelHeight(int which) {
        // Applies the index instantly, without fades, even if it is already marked visible.
        setItemSelected(which, true);
    }

    @Override
    public Animator createShowAnimator(int which) {
        // Fades the view from opaque to transparent over 500 ms; hideWithAnimation() uses it to
        // fade views out.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(getItemView(which), "alpha", 1.0f, 0.0f);
        animator.setDuration(500);
        return animator;
    }

    @Override
    public Animator createHideAnimator(int which) {
        // Fades the view from transparent to opaque over 500 ms; showWithAnimation() uses it to
        // fade views in.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(getItemView(which), "alpha", 0.0f, 1.0f);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Fades a view in only when its flag says it is hidden, so a view already shown is not
     * restarted from transparent.
     */
    private void showWithAnimation(int which) {
        switch(which) {
            case 1:
                if(!collapsed) {
                    appearView(getItemView(which), createHideAnimator(which));
                }
                break;
            case 2:
                if(!anchored) {
                    appearView(getItemView(which), createHideAnimator(which));
                }
                break;
            case 3:
                if(!expanded) {
                    appearView(getItemView(which), createHideAnimator(which));
                }
                break;
        }
    }

    protected void showInstantly(int which) {
        appearView(getItemView(which), null);
    }

    /**
     * A null view is skipped, which lets a subclass leave a state without a view.
     */
    protected void appearView(View view, @Nullable Animator animator) {
        if(view == null) {
            return;
        }
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "view:%s, appear", view);
        }

        cancelRunningAnimator(view);
        if(animator == null) {
            // Alpha is reset because a cancelled fade-out may have left the view partly
            // transparent.
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The view is made visible at the start so the fade up from 0 can be seen.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The identity check stops a stale callback from removing a newer animator's
                    // entry.
                    if(runningAnimators.get(view) == animation) {
                        runningAnimators.remove(view);
                    }
                }
            });
            // Registered before start, so a later show or hide on the same view can cancel it.
            runningAnimators.put(view, animator);
            animator.start();
        }
    }

    /**
     * Fades out only views whose flag marks them visible; hidden views are left untouched.
     */
    private void hideWithAnimation(int which) {
        switch(which) {
            case 1:
                if(collapsed) {
                    disappearView(getItemView(which), createShowAnimator(which));
                }
                break;
            case 2:
                if(anchored) {
                    disappearView(getItemView(which), createShowAnimator(which));
                }
                break;
            case 3:
                if(expanded) {
                    disappearView(getItemView(which), createShowAnimator(which));
                }
                break;
        }
    }

    /**
     * Unlike hideWithAnimation(), this hides the view whatever its flag says.
     */
    protected void hideInstantly(int which) {
        disappearView(getItemView(which), null);
    }

    protected void disappearView(View view, @Nullable Animator animator) {
        if(view == null) {
            return;
        }
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
            Log.i(LogTag.AFFECTED_TITLE, "view:%s, disappear", view);
        }

        cancelRunningAnimator(view);
        if(animator == null) {
            // Alpha is left as it is; appearView() restores it when the view is shown again.
            view.setVisibility(View.GONE);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the animator that is still registered hides the view, so a fade-out
                    // cancelled by a new show does not set the view GONE afterwards.
                    if(runningAnimators.get(view) == animation) {
                        runningAnimators.remove(view);
                        view.setVisibility(View.GONE);
                    }
                }
            });
            runningAnimators.put(view, animator);
            animator.start();
        }
    }

    /**
     * Callers pass exactly one true value, which keeps one state marked visible.
     */
    protected void setState(boolean expand, boolean anchor, boolean collapse) {
        this.expanded = expand;
        this.anchored = anchor;
        this.collapsed = collapse;
    }

}

/*
 * Plays a fade-out when the view becomes invisible or gone, and a fade-in when it becomes visible.
 * This happens only when AppPreferences.isMobile() holds and the host viewer set through
 * setHostViewer is attached, not going and not backing. The last animated visibility is
 * remembered, so repeating the same value does not restart an animation.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.config.AppPreferences;

import java.lang.ref.WeakReference;

/**
 * 带有淡入、淡出效果 View
 */
public class FadeAnimationView extends BaseView {

    /**
     * Starts at -1, which matches no View visibility constant, so the first change that passes the
     * checks always animates.
     */
    private int lastVisibility = -1;

    /**
     * Held weakly so this view does not keep the host viewer alive; once the reference is cleared,
     * the animations are skipped.
     */
    private WeakReference<BaseViewer> viewerRef;

    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    public FadeAnimationView(Context context) {
        super(context);
    }

    public FadeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (AppPreferences.isMobile() && visibility != lastVisibility) {

            // 当页面关闭中，不做动画处理
            if (viewerRef == null || viewerRef.get() == null || !viewerRef.get().isAttached() || viewerRef.get().isGoing()
                    || viewerRef.get().isBacking()) {
                super.onVisibilityChanged(changedView, visibility);
                return;
            }

            // Recorded only after the host checks pass, so a change skipped while the page was
            // closing does not stop the same value from animating later.
            lastVisibility = visibility;

            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                // Each animation is loaded once and then reset before reuse, so every run plays
                // from its start.
                if (fadeOutAnimation == null) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_fade_out);
                } else {
                    fadeOutAnimation.reset();
                }

                changedView.startAnimation(fadeOutAnimation);
            } else {
                if (fadeInAnimation == null) {
                    fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_fade_in);
                } else {
                    fadeInAnimation.reset();
                }

                changedView.startAnimation(fadeInAnimation);
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    public void setHostViewer(BaseViewer viewer) {
        viewerRef = new WeakReference<BaseViewer>(viewer);
    }
}

/*
 * Applies the bubble state switching to a title. The expanded and anchored views are passed in,
 * and the collapsed view is the current viewer's own view, fetched on demand. Both animator
 * factories return null, so every show and hide here is instant. Panel calls pass through only
 * when the annotation panel controller reports isFirstLocationLock(). Otherwise scroll and size
 * changes are ignored and a height change forces the collapsed view.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;

/**
 * <p>标题上浮</p>
 */
public class BubbleTitleController extends BubbleStateController {

    /**
     * 当前mViewer防内存泄露
     */
    private WeakReference<BaseViewer> viewerRef;

    /**
     * 展开状态时显示的view
     */
    private View expandedView;
    /**
     * 锚点状态时显示的view
     */
    private View anchorView;

    /**
     * 标题高度
     */
    private final int titleHeight= LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);

    public BubbleTitleController(@NonNull BaseViewer viewer, View anchorView, View expandedView) {
        super();
        this.viewerRef= new WeakReference<BaseViewer>(viewer);
        this.anchorView= anchorView;
        this.expandedView= expandedView;
    }

    @Override
    public View getItemView(int which) {
        // Index 1 and any unlisted value resolve through the viewer, which must still be reachable
        // and implement ContentViewProvider. Otherwise null is returned and the show or hide is
        // skipped.
        switch (which) {
            case 2:
                return anchorView;
            case 3:
                return expandedView;
            default:
                BaseViewer viewer= viewerRef.get();
                if(viewer == null || !(viewer instanceof ContentViewProvider)) {
                    if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                        Log.i(LogTag.AFFECTED_TITLE, "未获取到当前气泡面板收起状态时对应的 title view or maybe the reference of the viewer is missing");
                    }
                    return null;
                }
                View toReturn = ((ContentViewProvider) viewer).getView();
                if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                    Log.i(LogTag.AFFECTED_TITLE, "当前气泡面板收起状态时对应的 title view 为:%s", toReturn);
                }
                return toReturn;
        }
    }

    @Override
    public Animator createShowAnimator(int which) {
        // Returning null, here and in createHideAnimator(), sends appearView() and disappearView()
        // down their instant path.
        return null;
    }

    @Override
    public Animator createHideAnimator(int which) {
        return null;
    }

    @Override
    public void scrollTo(float ratio, float doubts, boolean isForced) {
        if(AnnotationPanelController.InstanceHolder.instance.isFirstLocationLock()) {
            super.scrollTo(ratio, doubts, isForced);
        }
    }

    @Override
    public void setPanelSize(int size, int which) {
        if(AnnotationPanelController.InstanceHolder.instance.isFirstLocationLock()) {
            super.setPanelSize(size, which);
        }
    }

    @Override
    public void setPanelHeight(int which) {
        if(AnnotationPanelController.InstanceHolder.instance.isFirstLocationLock()) {
            super.setPanelHeight(which);
        } else {
            // Without the lock the collapsed state is forced, whatever index was asked for.
            super.setPanelHeight(1);
        }
    }

    @Override
    public int getCurrentIndex() {
        // Returns the title height in pixels rather than a state number.
        return titleHeight;
    }
}

/*
 * Adds a viewer's content view, after the subclass wraps it, to the root container. In portrait
 * only, it also moves the viewer's extra interlock views into that same root. The ids of the moved
 * views are recorded so that doRemove() can find them and drop them from the root after the
 * content is removed. The viewer passed in must be both a ViewArrayProvider and a BaseViewer.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.toast.ViewUtils2;

/**
 * 竖屏时将 viewer 提供的 interlock view 移入根容器中，移除内容时再将其一并移除
 */
public abstract class InterlockBubbleListener extends BaseViewer.AutoAddContentViewListener {

    /**
     * Ids of the interlock views moved into the root by the last portrait add; null until then.
     */
    private int[] interlockViewIds;

    public InterlockBubbleListener(ViewArrayProvider viewer) {
        // The cast throws ClassCastException if the provider is not also a BaseViewer.
        super((BaseViewer) viewer);
    }

    @Override
    protected void doAdd(ViewGroup rootView, View view) {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "do add view :%s;\r\n\trootview:%s", view, rootView);
        }
        // The subclass wraps the view before the base class adds it.
        super.doAdd(rootView, wrapContentView(view));
        BaseViewer viewer = getViewer();
        if(!viewer.isNotPortrait()) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "将 interlock view 添加到对应 container 中");
            }
            ViewArrayProvider viewArrayProvider = (ViewArrayProvider) viewer;
            View[] views = viewArrayProvider.getViews();
            if(views != null) {
                // Sized to the array. A view without an id throws after the earlier views have
                // already been moved.
                this.interlockViewIds = new int[views.length];
                ViewParent parent;
                View tmpView;
                int viewId;
                for (int iterator = 0; iterator < views.length; iterator += 1) {
                    tmpView = views[iterator];
                    viewId = tmpView.getId();
                    if(viewId == View.NO_ID) {
                        throw new IllegalArgumentException("interlock view must have a view id");
                    } else {
                        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                            Log.i(LogTag.BUBBLE, "interlock view id:%s", ViewUtils2.getResourceName(viewId));
                        }
                        this.interlockViewIds[iterator] = viewId;

                        // Each view is detached from its current parent first, because a view that
                        // has a parent cannot be added to another; that parent is cast to
                        // ViewGroup.
                        parent = tmpView.getParent();
                        if(parent != null) {
                            ((ViewGroup) parent).removeView(tmpView);
                        }
                        rootView.addView(tmpView);
                    }

                }
                // Hands the same array back to the viewer after its views have been re-parented.
                viewArrayProvider.setViews(views);
            }
        }
    }

    @Override
    protected void doRemove(ViewGroup rootView, View view) {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "do remove: %s;\r\n\trootView: %s", view, rootView);
        }
        super.doRemove(rootView, view);
        if(interlockViewIds == null) {
            return;
        }
        View tmpView;
        for (int iterator : interlockViewIds) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "we want to remove this view which named :%s", iterator);
            }
            // Looks up each recorded id in the root; an id that is not found is logged and
            // skipped.
            tmpView = rootView.findViewById(iterator);
            if(tmpView != null) {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "we found this view to remove");
                }
                rootView.removeView(tmpView);
            } else {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "we dont find this view %s in parent:%s", iterator, rootView);
                }
            }
        }
    }

    protected abstract View wrapContentView(View view);
}

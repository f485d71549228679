/*
 * Keeps one pool of bubble views per view type, so a view can be reused instead of inflated or
 * built again. obtainView takes a holder from that type's recycle queue, or builds one with
 * createView when the queue is empty, and records it in the type's active queue. recycleActive
 * detaches every active view from its parent and moves its holder back to the recycle queue.
 * clearAll detaches both sets of views and drops every holder. The two SparseArrays, keyed by view
 * type, are the only shared state, and obtainView always creates a type's two queues together.
 */
package com.ellaza.android.viewer.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.search.CollapsibleTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.Queue;

/**
 * View 缓存池
 * <ul>
 * <li>按类型进行 view 的缓存复用，这样回收的 view 不需要再走 inflate 的过程</li>
 * </ul>
 */
public class BubbleViewPool {

    /**
     * Distinct keys for both SparseArrays and for the switch in createView; ViewType lists the
     * same four values for source-only lint checks.
     */
    public static final int TYPE_HTML = 10004;
    public static final int TYPE_COLLAPSIBLE = 10005;
    public static final int TYPE_GALLERY = 10006;
    public static final int TYPE_ASSEMBLE = 10007;

    @IntDef(value = { TYPE_HTML, TYPE_COLLAPSIBLE, TYPE_ASSEMBLE, TYPE_GALLERY })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    /**
     * Holders free for reuse, with one FIFO queue per view type.
     */
    private SparseArray<Queue<ViewHolder>> recycledViews = new SparseArray<>();
    /**
     * Holders handed out since the last recycleActive or clearAll; their views may still sit in a
     * parent.
     */
    private SparseArray<Queue<ViewHolder>> activeViews = new SparseArray<>();

    /**
     * Builds a new holder for one of the four types and returns null for any other value. inflate
     * uses the parent only to produce fitting layout params; because attachToRoot is false, the
     * caller still has to add the view itself.
     */
    private ViewHolder createView(int viewType, ViewGroup parent) {
        Context context = GlobalUtil.getContext();
        switch (viewType) {
            case TYPE_HTML: {
                View view = LayoutInflater.from(context).inflate(R.layout.unit_for_html, parent, false);
                HtmlHolder holder = new HtmlHolder(view);
                holder.htmlTitleText = (TextView) view.findViewById(R.id.tv_for_html_title);
                holder.htmlContentText = (TextView) view.findViewById(R.id.tv_for_html);
                return holder;
            }
            case TYPE_COLLAPSIBLE: {
                CollapsibleTextView collapsibleTextView = new CollapsibleTextView(context);
                Resources res = context.getResources();
                // The same OM3 size serves as the left and right padding and, through the params
                // below, as the top margin.
                int margin = res.getDimensionPixelSize(R.dimen.OM3);
                collapsibleTextView.setPadding(margin, 0, margin, 0);
                // 外边距通过 layout params 来调整
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The params carry only a top margin, so each bubble is set off by OM3 from the
                // view above it once added to a LinearLayout.
                params.setMargins(0, margin, 0, 0);
                collapsibleTextView.setLayoutParams(params);
                collapsibleTextView.setCollapsedLines(3);
                collapsibleTextView.setBackgroundColor(0xFFFFFFFF);
                collapsibleTextView.setTitleHeight(res.getDimensionPixelSize(R.dimen.CT16));
                collapsibleTextView.setTitleTextSize(res.getDimension(R.dimen.F4));

                collapsibleTextView.setTriggerExpandDrawable(res.getDrawable(R.drawable.ic_zhankai_up));
                collapsibleTextView.setTriggerCollapseDrawable(res.getDrawable(R.drawable.ic_zhankai_down));
                return new ViewHolder(collapsibleTextView);
            }
            case TYPE_GALLERY: {
                View view = LayoutInflater.from(context).inflate(R.layout.unit_for_gallery, parent, false);
                GalleryHolder holder = new GalleryHolder(view);
                holder.titleText = (TextView) view.findViewById(R.id.tv_galley_title);
                holder.countText = (TextView) view.findViewById(R.id.tv_picture_count);
                // Only the layout manager is set up here; the picture list's adapter is left to
                // whoever binds the holder.
                holder.pictureList = (RecyclerView) view.findViewById(R.id.recycler_view_horizontal);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.pictureList.setLayoutManager(linearLayoutManager);
                return holder;
            }
            // Built in code like the collapsible case, but with only the OM3 top margin and no
            // padding.
            case TYPE_ASSEMBLE: {
                AssembleView assembleView = new AssembleView(context);
                int margin = context.getResources().getDimensionPixelSize(R.dimen.OM3);
                // 外边距通过 layout params 来调整
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, margin, 0, 0);
                assembleView.setLayoutParams(params);
                return new ViewHolder(assembleView);
            }
            default:
                return null;
        }

    }

    /**
     * 状态重置。
     */
    public void clearAll() {
        // 呈现的视图要移除
        for (int i = 0; i < activeViews.size(); i++) {
            // First pass: every shown view is taken off its parent, so nothing stays on screen
            // after the reset.
            int viewType = activeViews.keyAt(i);
            Queue<ViewHolder> activeQueue = activeViews.get(viewType);
            if (activeQueue != null && !activeQueue.isEmpty()) {
                // size is read once before polling because poll shrinks the queue; polling that
                // many times empties the queue.
                int size = activeQueue.size();
                for (int j = 0; j < size; j++) {
                    ViewHolder viewHolder = activeQueue.poll();
                    if (viewHolder != null) {
                        if (viewHolder.view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) viewHolder.view.getParent()).removeView(viewHolder.view);
                        }
                    }
                }
            }
        }
        // 回收的视图也要移除
        for (int i = 0; i < recycledViews.size(); i++) {
            int viewType = recycledViews.keyAt(i);
            Queue<ViewHolder> recycleQueue = recycledViews.get(viewType);
            if (recycleQueue != null && !recycleQueue.isEmpty()) {
                int size = recycleQueue.size();
                for (int j = 0; j < size; j++) {
                    ViewHolder viewHolder = recycleQueue.poll();
                    if (viewHolder != null) {
                        if (viewHolder.view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) viewHolder.view.getParent()).removeView(viewHolder.view);
                        }
                    }
                }
            }
        }

        // Clearing the maps drops every holder, so the next obtainView builds fresh views and
        // creates new queues.
        recycledViews.clear();
        activeViews.clear();
    }

    /**
     * Example: the first call for TYPE_HTML creates both queues, inflates an HtmlHolder and adds
     * it to the active queue. After recycleActive, that holder sits in the recycle queue, and the
     * next TYPE_HTML call returns it without inflating and ignores parent.
     */
    public ViewHolder obtainView(int viewType, ViewGroup parent) {
        Queue<ViewHolder> recycleQueue = recycledViews.get(viewType);
        if (recycleQueue == null) {
            recycleQueue = new LinkedList<>();
            recycledViews.put(viewType, recycleQueue);
        }
        Queue<ViewHolder> activeQueue = activeViews.get(viewType);
        if (activeQueue == null) {
            activeQueue = new LinkedList<>();
            activeViews.put(viewType, activeQueue);
        }

        ViewHolder viewHolder;
        if (recycleQueue.isEmpty()) {
            viewHolder = createView(viewType, parent);
        } else {
            viewHolder = recycleQueue.poll();
        }
        activeQueue.add(viewHolder);
        return viewHolder;
    }

    /**
     * 将呈现中的视图移除并放回回收队列
     */
    public void recycleActive() {
        // Each view leaves its parent before it is queued, because ViewGroup.addView throws for a
        // child that already has a parent.
        for (int i = 0; i < activeViews.size(); i++) {
            int viewType = activeViews.keyAt(i);
            Queue<ViewHolder> activeQueue = activeViews.get(viewType);
            if (activeQueue != null && !activeQueue.isEmpty()) {
                Queue<ViewHolder> recycleQueue = recycledViews.get(viewType);
                // obtainView creates this queue together with the active queue, so the check
                // passes for any type that has active holders.
                if (recycleQueue != null) {
                    int size = activeQueue.size();
                    for (int j = 0; j < size; j++) {
                        ViewHolder viewHolder = activeQueue.poll();
                        if (viewHolder != null) {
                            if (viewHolder.view.getParent() instanceof ViewGroup) {
                                ((ViewGroup) viewHolder.view.getParent()).removeView(viewHolder.view);
                            }
                            recycleQueue.add(viewHolder);
                        }
                    }
                }

            }
        }
    }

    /**
     * The holders are inner, non-static classes, so each one is created through a pool instance.
     * The plain holder serves the collapsible and assemble types, which need no child lookups.
     */
    public class ViewHolder {
        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }

    }

    public class HtmlHolder extends ViewHolder {

        public TextView htmlTitleText;
        public TextView htmlContentText;

        public HtmlHolder(View view) {
            super(view);
        }
    }

    public class GalleryHolder extends ViewHolder {

        public TextView titleText;
        public TextView countText;
        public RecyclerView pictureList;

        public GalleryHolder(View view) {
            super(view);
        }
    }
}

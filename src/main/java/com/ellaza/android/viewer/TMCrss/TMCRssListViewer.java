/*
 * Shows the saved traffic-subscription list in a RecyclerView whose adapter reads the shared
 * beanList field directly, so a null list shows zero rows. appear() must run first: it sets up the
 * RecyclerView and adapter, then the delete dialog. After that, addBean and updateBeans change
 * beanList and notify the adapter. Binding a row asks the shared controller to plan a route for
 * any bean not yet planned. When planning reports an id back, the adapter maps that id to its
 * bound position and refreshes only that row. Each row has an edit button, which opens the period
 * page for a result, and a delete button, which confirms and then deletes through the controller.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 实时交通信息-保存己方-列表
 */
public class TMCRssListViewer extends ViewerBase {

    /**
     * Shared controller instance taken from its holder; it is used for route planning, updates,
     * deletes and route browsing.
     */
    private TMCRssController controller;
    private RecyclerView recyclerView;
    private TMCRssAdapter adapter;

    /**
     * May be null. updateBeans replaces or edits it in place, and the adapter indexes into it by
     * position.
     */
    private ArrayList<TMCRssBean> beanList;
    private CustomDialog dialog;
    private boolean listChanged = false;

    {
        controller = TMCRssController.ControllerHolder.instance;
        dialog = null;
    }

    /**
     * The delete button's click handler uses this dialog, so appear() must have run with
     * isInitViewer() true before any row's delete is tapped.
     */
    private void initDialog(){
        if (isInitViewer()){
            dialog = new CustomDialog(getContext());
        }
    }

    /**
     * debug 信息
     */
    private void logBeanLists(@NonNull List<TMCRssBean> targetList) {
        // Iterates beanList without a null check. Its only caller, updateBeans, calls it when both
        // lists are non-empty.
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder("source list：");
            for (TMCRssBean tmcRssBean : beanList) {
                sb.append(tmcRssBean.toString());
            }
            Log.i(LogTag.TMCRSS, sb.toString());
            sb = new StringBuilder("target List:");
            for (TMCRssBean tmcRssBean : targetList) {
                sb.append(tmcRssBean.toString());
            }
            Log.i(LogTag.TMCRSS, sb.toString());
        }
    }

    /**
     * 删除 mList 中某位置的列表项
     */
    private boolean removeBeansAt(List<Integer> indexes) {
        // Returns true whenever indexes is non-null. updateBeans creates that list only when
        // adding the first index, so true means at least one bean was removed. The indexes must be
        // in ascending order, as updateBeans builds them.
        boolean bool = false;
        if (indexes != null) {
            bool = true;
            // 从后往前删除，避免前面的删除使后面的位置错位
            for (int i = indexes.size() - 1; i >= 0; i--) {
                // The int cast selects List.remove(int) instead of remove(Object); an Integer
                // argument would look for an equal element. Removing from the back matters: for
                // indexes [1, 3] in five items, removing 3 then 1 is correct, but removing 1 first
                // would shift the old item 3 to index 2.
                beanList.remove((int) indexes.get(i));
            }
        }
        return bool;
    }

    /**
     * Runs on orientation change before a fresh adapter is set, so each bean's plan status is
     * reset before the rows are bound again.
     */
    private void clearPlanStatus() {
        if (beanList == null || beanList.size() == 0) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "clearListPlan Status mList == null || mList.size() == 0");
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "clearListPlan Status 清除已有的算路状态");
            }
            for (TMCRssBean tmcRssBean : beanList) {
                tmcRssBean.resetPlanStatus();
            }
        }
    }

    private void setupRecyclerView() {
        // One-time setup: the content view must be a RecyclerView. The layout manager and divider
        // are added only here, so a rotation does not stack another divider.
        if (isInitOrientation()){
            recyclerView = (RecyclerView) getContentView();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerDecoration());
        }

        // Each orientation change gets a new adapter, and with it a new position-to-id map and
        // route listener. addBean and updateBeans rely on this adapter existing.
        if (isOrientationChange()){
            recyclerView.setHasFixedSize(true);
            clearPlanStatus();
            adapter = new TMCRssAdapter();
            recyclerView.setAdapter(adapter);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "isOrientationChange 屏幕旋转，通知刷新列表");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新列表中 已有的 bean
     */
    private boolean updateExistingBean(List<TMCRssBean> targetList, TMCRssBean exist_item, int indexInTarget) {
        // Edits exist_item in place and only reads data from the new item, so the bean objects
        // already in beanList keep their identity. A start/end change takes precedence and resets
        // the route info and item status to 0. Time is compared only when the endpoints are equal.
        // The method returns true if either change was applied.
        boolean isNeedRefresh = false;
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "数据中已有此项目+++++");
        }
        TMCRssBean newItem = targetList.get(indexInTarget);
        if (newItem.isPoisDiff(exist_item)) {
            exist_item.setRouteInfo(null);
            exist_item.setStart(newItem.getStart());
            exist_item.setEnd(newItem.getEnd());
            exist_item.setItemStatus(0);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "beanList 中有，且 起终点做了更改，那么将此 bean 的 routeInfo 置空， itemStatus 置为 initial -- 也就是重新算路");
            }
            isNeedRefresh = true;
        } else if (newItem.isTimeDiff(exist_item)) {
            exist_item.setTime(newItem.getTime());
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "beanList 中有，未做任何更改或者只更改了时间，那么直接更新 bean 中的 timeBean ");
            }
            isNeedRefresh = true;
        }
        return isNeedRefresh;
    }

    @Override
    public void appear() {
        // The RecyclerView and adapter are set up before the dialog is created.
        setupRecyclerView();
        initDialog();
    }

    /**
     * A null bean is ignored. Requires the adapter to exist, so it must not be called before appear().
     */
    public void addBean(@Nullable TMCRssBean tmcRssBean) {
        if (tmcRssBean == null) {
            return;
        }
        if (beanList == null) {
            beanList = new ArrayList<TMCRssBean>();
        }
        // Appended at the end without sorting, unlike updateBeans, which sorts after every merge.
        beanList.add(tmcRssBean);
        listChanged = true;
        adapter.notifyDataSetChanged();
    }

    public void logCurrentBeans() {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            if (beanList != null) {
                StringBuilder sb = new StringBuilder("当前列表 current bean list：");
                for (TMCRssBean bean : beanList) {
                    sb.append(bean.toString());
                }
                Log.i(LogTag.TMCRSS, sb.toString());
            } else {
                Log.i(LogTag.TMCRSS, "当前列表 current bean list：null");
            }
        }
    }

    public void updateBeans(@Nullable List<TMCRssBean> newList) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "updateAllItem");
        }

        boolean isNeedUpdate = false;
        // If either side is empty, the list is replaced wholesale instead of merged. Example:
        // existing [] and new [A, B] gives beanList as a new ArrayList [A, B]. A non-empty
        // existing list and a new empty list gives an empty list, and a null new list gives null.
        if (beanList == null || beanList.size() == 0 || newList == null || newList.size() == 0) {
            if (newList != null) {
                beanList = new ArrayList<TMCRssBean>(newList);
            } else {
                beanList = null;
            }
            isNeedUpdate = true;
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, " mList 为空，直接赋值");
            }
        } else { // mList 和 targetList 都不为空
            List<Integer> needDeleteBeanIndexes = null;
            logBeanLists(newList);
            // Removals are collected and applied after the loop, so the indexes and the captured
            // size stay valid while iterating.
            for (int index = 0, size = beanList.size(); index < size; index++) {
                TMCRssBean existing_bean = beanList.get(index);
                // Matching uses TMCRssBean.equals, and the last matching position in newList
                // supplies the new data.
                int indexInList = newList.lastIndexOf(existing_bean);
                // 如果 target 中无此项，那么将其删除
                if (indexInList == -1) {
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "数据中无此项目-----");
                    }
                    if (needDeleteBeanIndexes == null) {
                        needDeleteBeanIndexes = new ArrayList<Integer>();
                    }
                    needDeleteBeanIndexes.add(index);
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "beanList 中没有的，则删除 index >>" + index);
                    }
                    continue;
                }

                isNeedUpdate |= updateExistingBean(newList, existing_bean, indexInList);
            }

            // 删除 mList 中 newList 中没有的项目
            isNeedUpdate = removeBeansAt(needDeleteBeanIndexes) || isNeedUpdate;
        }

        if (beanList != null) {
            // Sorts by TMCRssBean's natural ordering on both the replace and merge paths.
            Collections.sort(beanList);
        }

        if (isNeedUpdate) {
            adapter.notifyDataSetChanged();
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "刷新列表 notifyDataSetChanged ^_^");
            }
        } else if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "不符合刷新列表的标准 >_<");
        }
    }

    /**
     * Reads the outer beanList on every call, so list changes appear only after one of the notify
     * calls.
     */
    class TMCRssAdapter extends RecyclerView.Adapter<TMCRssAdapter.ItemViewHolder> {

        /**
         * Maps each bound position to the id of the bean bound there. It is filled in
         * onBindViewHolder so that asynchronous route results, which carry only an id, can find
         * their row.
         */
        private SparseArray<String> positionToId;

        {
            positionToId = new SparseArray<String>();
        }

        /**
         * Linear scan of the map. An entry counts only if its position is still below the item
         * count and beanList still holds a bean with that id at that position, which discards
         * stale entries after the list changes. Example: position 2 stored id X, and the list
         * shrank to 2 items, so key 2 is not below 2 and the entry is skipped. A null id or no
         * match returns -1.
         */
        private int getPositionById(String id) {
            int index = -1;
            for (int i = 0; id != null && i < positionToId.size(); i++) {
                int key = positionToId.keyAt(i);
                if (id.equals(positionToId.valueAt(i)) && key < getItemCount()
                        && id.equals(beanList.get(key).getId())) {
                    index = i;
                    break;
                }
            }
            // index is a slot in the SparseArray, so it is turned back into its key, which is the
            // adapter position.
            int pos = index < 0 ? -1 : positionToId.keyAt(index);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "index of key >>>" + index + ";pos >>>" + pos);
            }
            return pos;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            final TMCRssBean tmcRssBean = beanList.get(position);
            // Recorded before planning starts, so a planning callback can already resolve this
            // position.
            positionToId.put(position, tmcRssBean.getId());
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "onBindViewHolder :position >>>" + position + ";itemId >>>" + tmcRssBean.getId());
            }

            if (!tmcRssBean.isPlanFinished()){
                // Every adapter shares this one listener. Its callback refreshes the row by id,
                // not by the position bound now.
                controller.planRoute(routePlanedListener, tmcRssBean);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, " onBindViewHolder 需要算路++++");
                }
            } else {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, " onBindViewHolder 不需要算路----");
                }
            }
            holder.bind(tmcRssBean, position);
        }

        TMCRssBean.OnRoutePlanedListener routePlanedListener = new TMCRssBean.OnRoutePlanedListener() {
            @Override
            public void onRoutePlaned(final String id) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "item id >>>" + id);
                }
                // notifyItemChanged rebinds only that row, so onBindViewHolder runs again for this
                // bean.
                int position = getPositionById(id);
                if (position >= 0) {
                    TMCRssAdapter.this.notifyItemChanged(position);
                }
            }

        };

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View view = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_tmc_item, parent, false);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, " 调用 onCreateViewHolder 方法");
            }
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return beanList == null ? 0 : beanList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            LinearLayout container;

            TMCItemSViewer routeViewer;
            BottomGuideViewer bottomGuideViewer;

            View routeView;
            View bottomBarView;

            /**
             * The route view's height comes from buttonWidth (space_120), and the bottom bar's
             * height comes from buttonHeight (space_40); see viewParams and bottomParams.
             */
            final int buttonWidth = LayoutUtils.getPxByDimens(R.dimen.space_120);
            final int buttonHeight = LayoutUtils.getPxByDimens(R.dimen.space_40);

            String editText = GlobalUtil.getContext().getString(R.string.tmc_rss_item_edit);
            String deleteText = GlobalUtil.getContext().getString(R.string.tmc_rss_item_delete);
            int editIcon = R.drawable.tmc_edit;
            int deleteIcon = R.drawable.tmc_delete;
            int buttonColor = LayoutUtils.getColorById(R.color.FC32);

            LinearLayout.LayoutParams viewParams;
            LinearLayout.LayoutParams bottomParams;

            ArrayList<BottomGuideViewer.ViewData> guideItems = new ArrayList<BottomGuideViewer.ViewData>();

            public ItemViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView;
                // Each holder gets its viewers from BasicManager with this list viewer as the
                // owner passed to useByCreate. The content views of these viewers are added to the
                // row in bind.
                routeViewer = BasicManager.getInstance().getOrCreateViewer(TMCItemSViewer.class);
                routeViewer.refuseSafeguards(true);
                routeViewer.useByCreate(TMCRssListViewer.this, null);

                bottomGuideViewer = BasicManager.getInstance().getOrCreateViewer(BottomGuideViewer.class);
                bottomGuideViewer.refuseSafeguards(true);
                bottomGuideViewer.useByCreate(TMCRssListViewer.this, null);

                viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonWidth);
                bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
            }

            public void bind(final TMCRssBean tmcRssBean, int position) {
                // Holders are reused for different beans, so bind rebuilds the buttons and
                // listeners each time to capture the current bean.
                routeView = routeViewer.getContentView();
                bottomBarView = bottomGuideViewer.getContentView();

                // Cleared so that button items do not pile up across rebinds of the same holder.
                guideItems.clear();
                BottomGuideViewer.ViewData edit = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, editIcon, editText, new BottomGuideViewer.ClickCallback() {
                    @Override
                    public void onClick() {
                        ((TMCRssListPage.TMCRssListPageData) getPageData()).setEditingTimeRssId(tmcRssBean.getId());
                        TMCRssPeriodPage tmcRssPeriodPage = new TMCRssPeriodPage();
                        tmcRssPeriodPage.getPageData().setPeriodBean(HourMinutePeriodBean.copy(tmcRssBean.getTime()));
                        PageManager.goForResult(tmcRssPeriodPage, 291);
                    }
                });
                edit.setColors(buttonColor, buttonColor);

                guideItems.add(edit);

                BottomGuideViewer.ViewData delete = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, deleteIcon, deleteText, new BottomGuideViewer.ClickCallback() {
                    @Override
                    public void onClick() {
                        // The confirm slot shows the cancel text and only dismisses. The cancel
                        // slot shows the OK text and performs the deletion.
                        dialog.setTitle(R.string.title_tmc_rss_dialog);
                        dialog.setTitleId(R.string.content_tmc_rss_dialog);
                        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                                    Log.i(LogTag.TMCRSS, "点击了取消删除路况提醒");
                                }
                            }
                        });
                        dialog.setConfirmTextId(R.string.cancle_tmc_rss_dialog);
                        dialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                                    Log.i(LogTag.TMCRSS, "删除路况提醒订阅 id>>>" + tmcRssBean.getId());
                                }
                                // Deletion goes through the controller. beanList is not changed
                                // here.
                                controller.delete(tmcRssBean.getId());
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelTextId(R.string.ok_tmc_rss_dialog);
                        dialog.show();
                    }
                });
                delete.setColors(buttonColor, buttonColor);
                guideItems.add(delete);
                bottomGuideViewer.setItems(guideItems);

                // The same route and bottom-bar views are added again on each bind. Removing them
                // first avoids the IllegalStateException that ViewGroup.addView throws for a child
                // that already has a parent.
                container.removeAllViews();
                container.addView(routeView, viewParams);
                container.addView(bottomBarView, bottomParams);

                routeViewer.setTmcRss(tmcRssBean);
                routeViewer.setPushListener(new TMCItemSViewer.OnPushChangeListener() {
                    @Override
                    public void onPushChange(boolean newPushable) {
                        // Sends a pushable update through the controller. On failure it shows a
                        // debug toast and switches the item's push off, whatever value was
                        // requested.
                        controller.update(tmcRssBean, TMCRssController.UpdateType.PUSHABLE, new TMCRssController.TMCRssListenerAdapter() {
                            @Override
                            public void onFailure(String msg) {
                                DebugToast.showDebugToastOnUi(msg);
                                routeViewer.setItemPushable(false);
                            }
                        });
                    }
                });

                routeViewer.setClickListener(new TMCItemSViewer.OnRouteClickListener() {
                    @Override
                    public void onRouteClick() {
                        PoiBean start = tmcRssBean.getStart();
                        PoiBean end = tmcRssBean.getEnd();
                        // Opens route browsing between the bean's start and end points.
                        controller.toRouteBrowseViewer(start, end);
                    }
                });
            }

        }
    }

    /**
     * Reserves height pixels below every item through getItemOffsets, and onDrawOver paints that
     * strip in the given color.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        Paint paint;
        int height;
        int color;

        public DividerDecoration() {
            // Defaults to the space_10 dimension and the LC4 color.
            this(R.dimen.space_10, R.color.LC4);
        }

        public DividerDecoration(@DimenRes int dimenId, @ColorRes int colorId) {
            paint = new Paint();
            height = LayoutUtils.getPxByDimens(dimenId);
            color = LayoutUtils.getColorById(colorId);
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = height;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Fills the gap reserved by getItemOffsets: the child's full width, from its
                // bottom edge down by height pixels.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}

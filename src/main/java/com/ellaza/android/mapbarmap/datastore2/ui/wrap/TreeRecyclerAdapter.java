/*
 * Turns a tree of TreeItem nodes for provinces, cities and download-status groups into the flat
 * row list a RecyclerView shows. Clicking a group row expands or collapses it, and province and
 * city clicks are reported to listeners. setDatas builds the row list through ItemHelperFactory
 * for the current display type, resets the key-to-row map and, when an expanded-id set is kept,
 * re-expands the provinces recorded there. Binding fills that map with each row's id, and
 * notifyItemUIChanged later reads it to decide whether a refresh is needed. On a CITY_PAGE with
 * isRealCurrent set, every row index passes through getRealPosition, so data index 2 is shown on
 * two rows; edits go through the lazily created TreeItemManager.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.wrap;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.datastore2.ui.adapter.TreeRecyclerType;
import com.ellaza.android.mapbarmap.datastore2.ui.base.BaseRecyclerAdapter;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.ui.item.CityItemParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.ProvinceItemParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItemGroup;
import com.ellaza.android.mapbarmap.datastore2.ui.manager.ItemManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 树形控件适配器
 * 
 */
@SuppressWarnings("unchecked")
public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {

    /**
     * Only CITY_PAGE changes behaviour here: it turns on the extra-row position mapping when
     * isRealCurrent is true. NORMAL and DOWNLOAD are handled the same way in this class.
     */
    public static enum PageType {
        NORMAL, DOWNLOAD, CITY_PAGE
    }

    public static final String DEFAULT_PARAM_PAYLOAD = "DATASTORE";

    /**
     * Fixed by the constructor and read on every position lookup, so the row mapping cannot change
     * during the adapter's life.
     */
    PageType mPageType;

    public TreeRecyclerAdapter(PageType pageType) {
        mPageType = pageType;
    }

    /**
     * item点击回调接口
     * 
     */
    public interface OnItemClickLitener {
        /**
         * 
         * @param type
         *            item类型
         * @param levels
         *            层级
         * @param position
         *            位置
         * @param id
         *            名字的id
         */
        void onItemClick(int type, int levels, int position, String id);

    }

    /**
     * 
     * item长按事件
     */
    public interface OnItemLongClickListener {
        /**
         * 
         * @param type
         *            类型
         * @param levels
         *            层级
         */
        boolean onItemLongClick(int type, int levels, int position, String id);
    }

    /**
     * 数据显示类型
     */
    private TreeRecyclerType type = TreeRecyclerType.SHOW_DEFUTAL;

    /**
     * Read by setDatas(List) and by doClick. Changing it does not rebuild rows that are already
     * assembled; the new type takes effect on the next setDatas call.
     */
    public void setType(TreeRecyclerType type) {
        this.type = type;
    }

    /**
     * Null until onAttachedToRecyclerView runs. doClick scrolling and notifyItemUIChanged both
     * dereference it, so they need the adapter to be attached first.
     */
    private RecyclerView mRecyclerView;

    private OnItemClickLitener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    /** 是否缓存已展开的item列表,以便数据刷新后可以保持已展开状态 */
    private Set<String> mExpandItems = null;

    /**
     * 该Map用于记录每个结点在该adapter中的位置
     */
    public Map<String, Integer> mNodesKeyAndPositionMap = null;

    /**
     * Returns the same set object as getDefaultExpandList, or null when caching is off.
     */
    public Set<String> getmExpandItems() {
        return mExpandItems;
    }

    /** 切换展开/关闭状态. */
    private void expandOrCollapse(TreeItemGroup parentItem) {
        // Inverts the group's current state, so two clicks return it to where it started.
        expandOrCollapse(parentItem, !parentItem.isExpand());
    }

    /** 手动控制展开/关闭子项. */
    private void expandOrCollapse(TreeItemGroup parentItem, boolean toggle) {
        // The flag is set before notifyExpand so that the group works from the new state when it
        // inserts or removes its child rows.
        parentItem.setExpand(toggle);
        parentItem.notifyExpand();
        // Only groups whose data is a ProvinceBean are remembered, so download-status groups are
        // not restored after a data refresh.
        if (mExpandItems != null) {
            if (parentItem.isExpand()) {
                Object data = parentItem.getData();
                if (data instanceof ProvinceBean) {
                    mExpandItems.add(((ProvinceBean) data).getProvinceId());
                }
            } else {
                Object data = parentItem.getData();
                if (data instanceof ProvinceBean) {
                    mExpandItems.remove(((ProvinceBean) data).getProvinceId());
                }
            }
        }
    }

    /**
     * Must stay declared above isRealCurrent, because that field's initializer reads it.
     */
    private final DatastoreController2 controller = DatastoreController2.getInstance();

    /**
     * Read once when the adapter is constructed, so a later change in the controller's custom-city
     * state is not seen by this adapter.
     */
    protected boolean isRealCurrent = controller.isCustomCity();

    /**
     * Maps a row index to a data index on a CITY_PAGE with a custom city. Rows 0 to 2 map to
     * themselves and later rows shift down by one. For example, row 3 maps to index 2 and row 7 to
     * index 6, so index 2 backs both row 2 and row 3.
     */
    private int getRealPosition(int position) {
        if (isRealCurrent) {
            if (position <= 1) {
                return position;
            } else if (position == 2) {
                return position;
            } else if (position > 2) {
                return --position;
            }
        }
        return position;
    }

    /**
     * Does the real binding work; the three-argument overload below is deliberately empty. The
     * row's data id is recorded against the adapter row index, not the data index.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TreeItem treeItem = null;

        if (mPageType == PageType.CITY_PAGE) {
            if (isRealCurrent) {
                int realPosition = getRealPosition(position);
                treeItem = getDatas().get(realPosition);
            } else {
                treeItem = getDatas().get(position);
            }
        } else {
            treeItem = getDatas().get(position);
        }

        Object data = treeItem.getData();
        if (data instanceof CitysBean) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.d(LogTag.DATA_STORE, "" + ((CitysBean) data).getCityId());
            }
            // On a CITY_PAGE with a custom city, data index 2 is bound at rows 2 and 3. Its key
            // therefore keeps whichever of the two rows was bound last. The map is created in
            // setDatas, so binding needs setDatas to have run first.
            mNodesKeyAndPositionMap.put(((CitysBean) data).getCityId(), position);
        } else if (data instanceof ProvinceBean) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.d(LogTag.DATA_STORE, "" + ((ProvinceBean) data).getProvinceId());
            }
            mNodesKeyAndPositionMap.put(((ProvinceBean) data).getProvinceId(), position);
        } else if (data instanceof DownloadStatusBean) {// 下载管理界面的 正在下载、暂停、等待更新数据
            mNodesKeyAndPositionMap.put(((DownloadStatusBean) data).getDownloadStatus(), position);// 记录每个item对应的数据
        }

        // Gives the item this adapter's manager before it binds, so that an item created outside
        // the manager can still edit the list.
        checkItemManage(treeItem);

        treeItem.onBindViewHolder(holder);
    }

    /**
     * 根据缓存的已展开列表恢复各节点的展开状态
     */
    private void fillExpandStatus(List<TreeItem> parentItem) {
        // Walks the original tree passed to setDatas, not the flat row list. Download-status
        // groups are never expanded themselves, but their children are searched for provinces.
        // Only called when mExpandItems is non-null and non-empty.
        for (TreeItem item : parentItem) {
            if (item instanceof TreeItemGroup) {
                TreeItemGroup itemGroup = (TreeItemGroup) item;
                if (itemGroup.getData() instanceof DownloadStatusBean) {
                    if (itemGroup.getChildCount() > 0) {
                        fillExpandStatus(itemGroup.getAllChilds());
                    }
                } else if (itemGroup.getData() instanceof ProvinceBean) {
                    String provinceId = ((ProvinceBean) itemGroup.getData()).getProvinceId();
                    if (mExpandItems.contains(provinceId)) {
                        itemGroup.setExpand(true);
                        // The manager is attached before onExpandWithoutNotify, as it is before
                        // binding, because the group's expansion works through the adapter's item
                        // list.
                        checkItemManage(itemGroup);
                        itemGroup.onExpandWithoutNotify();// 直接使用onExpandWithoutNotify方法进行展开。因为此方法不调用
                                                            // notifyDataSetChanged。
                    }
                    if (itemGroup.getChildCount() > 0) {
                        fillExpandStatus(itemGroup.getAllChilds());
                    }
                }
            }
        }
    }

    /**
     * Keeps any manager the item already has; only items without one get the adapter's.
     */
    private void checkItemManage(TreeItem treeItem) {
        if (treeItem.getItemManager() == null) {
            treeItem.setItemManager(getItemManager());
        }
    }

    @Override
    public List<TreeItem> getDatas() {
        return super.getDatas();
    }

    @Override
    public int getItemCount() {
        // Outside CITY_PAGE, or without a custom city, the row count is the plain data size.
        if (mPageType == PageType.CITY_PAGE) {
            if (isRealCurrent) {
                // One row more than the data: data index 2 is shown twice (see getRealPosition).
                return super.getItemCount() + 1;
            } else {
                return getDatas().size();
            }
        }
        return getDatas().size();
    }

    @Override
    public void onBindViewHolderClick(ViewHolder holder, View view) {
        // Listeners are set once per holder. The position is read from the holder at click time,
        // so a recycled view reports its current row.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doClick(holder);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Maps the same way as doClick, so a long press on row 3 of a city page acts on
                // data index 2.
                int position = holder.getLayoutPosition();
                if (mPageType == PageType.CITY_PAGE) {
                    if (isRealCurrent) {
                        position = getRealPosition(position);
                    }
                }
                // The item is fetched before checkPosition confirms the position, so the position
                // must already be a valid index into getDatas.
                int checkPosition = getCheckItem().getAfterCheckingPosition(position);
                TreeItem treeItem = getDatas().get(checkPosition);
                // Only cities (level 2) and provinces without children (level 1) are offered to
                // the listener, and the type argument is always 0.
                if (getCheckItem().checkPosition(position)) {
                    if (mOnItemLongClickListener != null) {
                        if (treeItem instanceof CityItemParent) {
                            CityItemParent item = (CityItemParent) treeItem;
                            return mOnItemLongClickListener.onItemLongClick(0, 2, checkPosition, item.getData().getCityId());
                        } else if (treeItem instanceof ProvinceItemParent) {
                            ProvinceItemParent item = (ProvinceItemParent) treeItem;
                            if (item.getChildCount() == 0) {
                                return mOnItemLongClickListener.onItemLongClick(0, 1, checkPosition, item.getData().getProvinceId());
                            }
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, so the view's own handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Group rows toggle expansion and report a province click. Other rows let their parent
     * intercept the click first and then report a city click. Nothing happens if the check item
     * rejects the position.
     */
    private void doClick(ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mPageType == PageType.CITY_PAGE) {
            if (isRealCurrent) {
                position = getRealPosition(position);
            }
        }

        if (getCheckItem().checkPosition(position)) {
            int checkPosition = getCheckItem().getAfterCheckingPosition(position);
            TreeItem treeItem = getDatas().get(checkPosition);
            // 不在显示全部的地址中，故只要是节点item，都可以展开或合拢
            if (type != TreeRecyclerType.SHOW_ALL && treeItem instanceof TreeItemGroup) {
                // With type SHOW_ALL, groups fall through to the child branch, so they are never
                // toggled here.
                final TreeItemGroup parentItem = (TreeItemGroup) treeItem;
                // A group with no children is never toggled, but as a province it still produces a
                // click callback below.
                if (parentItem.isCanExpand() && parentItem.getChildCount() > 0) {
                    expandOrCollapse(parentItem);
                    // 如果是展开状态的话,需要定位
                    if (parentItem.isExpand()) {
                        // Scrolls so that the group just expanded comes into view or moves to the
                        // top, using the data index after the check.
                        final int finalPosition = checkPosition;
                        MoveToPosition((LinearLayoutManager) mRecyclerView.getLayoutManager(), mRecyclerView, finalPosition);
                    }
                }
                // 省节点点击回调
                if (treeItem instanceof ProvinceItemParent) {
                    ProvinceItemParent proItem = (ProvinceItemParent) treeItem;
                    // Only raw row 2 qualifies: row 3 also maps to index 2, but it fails the
                    // layout-position test. The extra row reports the controller's locale item key
                    // instead of the province id.
                    if (position == 2 && isRealCurrent && mPageType == PageType.CITY_PAGE && holder.getLayoutPosition() == position) {
                        mOnItemClickListener.onItemClick(0, 1, checkPosition, controller.getLocaleItem().getKey());
                    } else {
                        mOnItemClickListener.onItemClick(0, 1, checkPosition, proItem.getData().getProvinceId());
                    }
                }
            } else { // 如果是子地址节点的话走如下方法
                // If the parent's onInterceptClick returns true, the parent has handled the click
                // and no listener callback is sent.
                TreeItemGroup parentItem = treeItem.getParentItem();
                if (parentItem != null) {
                    boolean onInterceptClick = parentItem.onInterceptClick(treeItem);
                    // 复合条件的，它的父元素将拦截点击事件，然后自行处理
                    if (onInterceptClick) {
                        return;
                    }
                }
                // 回调结果返回
                if (mOnItemClickListener != null && treeItem instanceof CityItemParent) {
                    mOnItemClickListener.onItemClick(0, 2, checkPosition, ((CityItemParent) treeItem).getData().getCityId());
                }
            }
        }
    }

    /**
     * 定位到某一个item
     * 
     */
    public static void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {

        // Three cases. A target at or above the first visible row, or below the last visible row,
        // is smooth-scrolled into view. A visible target is scrolled by its child view's top
        // offset, so it lands at the top. For example, with first=5 and n=8 the scroll distance is
        // the top of child 3.
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            mRecyclerView.smoothScrollToPosition(n);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets a span lookup. A linear layout shows one item per row
        // anyway.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // getRealPosition returns the position unchanged without a custom city, so
                    // calling it for every CITY_PAGE is safe here as well.
                    int realPosition = (mPageType == PageType.CITY_PAGE) ? getRealPosition(position) : position;
                    TreeItem treeItem = getDatas().get(realPosition);
                    // A span size of 0 means the item fills the whole row, taking every span the
                    // grid has.
                    if (treeItem.getSpanSize() == 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return treeItem.getSpanSize();
                }

            });
        }
        // Stored after the span setup; scrolling and partial refresh depend on this reference.
        mRecyclerView = recyclerView;
    }

    /**
     * Uses the same row-to-data mapping as binding, so row 3 on a custom-city page gets the layout
     * of data index 2.
     */
    @Override
    public int getLayoutId(int position) {
        if (mPageType == PageType.CITY_PAGE) {
            TreeItem treeItem = null;
            if (isRealCurrent) {
                int realPosition = getRealPosition(position);
                treeItem = getDatas().get(realPosition);
            } else {
                treeItem = getDatas().get(position);
            }
            return treeItem.getLayoutId();
        }
        TreeItem treeItem = getDatas().get(position);
        return treeItem.getLayoutId();
    }

    /**
     * Final and empty, so subclasses cannot bind here; binding is done by the two-argument
     * onBindViewHolder, which delegates to the item itself.
     */
    @Override
    public final void onBindViewHolder(ViewHolder holder, TreeItem item, int position) {

    }

    /**
     * 数据装配
     */
    private void assembleItems(List<TreeItem> item, TreeRecyclerType type) {
        // With a display type, the items the factory returns are appended to the already-cleared
        // list. A null type hands the list to the base class as it is.
        if (type != null) {
            List<TreeItem> childItemsWithType = ItemHelperFactory.getChildItemsWithType(item, type);
            getDatas().addAll(childItemsWithType);
        } else {
            super.setDatas(item);
        }
    }

    /**
     * Uses the adapter's current display type.
     */
    @Override
    public void setDatas(List<TreeItem> listDatas) {
        setDatas(listDatas, type);
    }

    /**
     * A null list is ignored and leaves the current rows and map untouched. Otherwise the order
     * is: reset the key map, clear the rows, assemble, then restore expansion. Restoring after
     * assembly lets expanded groups add their children to the new list.
     */
    public void setDatas(List<TreeItem> listDatas, TreeRecyclerType type) {
        if (listDatas == null) {
            return;
        }
        if (mNodesKeyAndPositionMap == null) {
            mNodesKeyAndPositionMap = new HashMap<String, Integer>();
        } else {
            mNodesKeyAndPositionMap.clear();
        }
        getDatas().clear();
        assembleItems(listDatas, type);
        // With caching off, or an empty set, every group keeps whatever expansion state it already
        // had.
        if (mExpandItems != null && !mExpandItems.isEmpty()) {
            fillExpandStatus(listDatas);
        }
    }

    public void setOnItemClickListener(OnItemClickLitener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    /**
     * Created lazily by getItemManager unless one is injected through setItemManager.
     */
    private ItemManager<TreeItem> mItemManager;

    @Override
    public ItemManager<TreeItem> getItemManager() {
        if (mItemManager == null) {
            mItemManager = new TreeItemManager(this);
        }
        return mItemManager;
    }

    @Override
    public void setItemManager(ItemManager<TreeItem> mItemManager) {
        this.mItemManager = mItemManager;
    }

    /** 设置是否缓存已展开列表. */
    public void setCacheExpandEnable(boolean enable) {
        // Enabling always starts with a new, empty set, discarding any set passed to
        // setDefaultExpandList.
        if (enable) {
            mExpandItems = new HashSet<String>();
        } else {
            mExpandItems = null;
        }
    }

    /** 设置默认已展开列表. */
    public void setDefaultExpandList(Set<String> items) {
        // Stores the caller's set itself, so later expands and collapses add and remove province
        // ids in that same set.
        mExpandItems = items;
    }

    /** 返回已展开列表. */
    public Set<String> getDefaultExpandList() {
        return mExpandItems;
    }

    /** 清空已展开列表. */
    public void clearDefaultExpandList() {
        if (mExpandItems != null) {
            mExpandItems.clear();
        }
    }
    
    /**
     * Changes the flat row list and, where shown below, the parent's child list, then calls
     * notifyDataChanged after each change.
     */
    private class TreeItemManager extends ItemManager<TreeItem> {

        TreeItemManager(BaseRecyclerAdapter<TreeItem> adapter) {
            super(adapter);

        }

        @Override
        public void addItem(int position, TreeItem item) {
            // The item is appended to the end of its parent's child list whatever the flat
            // position, so the two orders can differ.
            TreeRecyclerAdapter.this.getDatas().add(position, item);
            if (item != null && item.getParentItem() != null) {
                item.getParentItem().getChilds().add(item);
            }
            notifyDataChanged();
        }

        @Override
        public void addItems(List<TreeItem> items) {
            // Only the flat list changes; parents' child lists are left as they are.
            TreeRecyclerAdapter.this.getDatas().addAll(items);
            notifyDataChanged();
        }

        @Override
        public void addItem(TreeItem item) {
            if (item == null) {
                return;
            }
            // A group is appended after all rows. A child with a parent but no child list gets a
            // new list, yet is not added to the flat rows.
            if (item instanceof TreeItemGroup) {
                TreeRecyclerAdapter.this.getDatas().add(item);
            } else {
                TreeItemGroup parentItem = item.getParentItem();
                if (parentItem != null) {
                    List<TreeItem> childs = parentItem.getChilds();
                    if (childs != null) {
                        // A child is placed right after its parent's current children. For
                        // example, a parent at index 3 with 2 children puts the new item at index
                        // 6. A non-group item without a parent is not added at all.
                        int indexOf = TreeRecyclerAdapter.this.getDatas().indexOf(parentItem);
                        TreeRecyclerAdapter.this.getDatas().add(indexOf + parentItem.getChilds().size() + 1, item);
                    } else {
                        childs = new ArrayList<TreeItem>();
                        parentItem.setChilds(childs);
                    }
                    childs.add(item);
                }
            }
            notifyDataChanged();
        }

        @Override
        public TreeItem getItem(int position) {
            return TreeRecyclerAdapter.this.getDatas().get(position);
        }

        @Override
        public int getItemPosition(TreeItem item) {
            return TreeRecyclerAdapter.this.getDatas().indexOf(item);
        }

        @Override
        public void removeItem(TreeItem item) {
            if (item == null) {
                return;
            }
            // Removes the first occurrence from the flat list, then removes the item from its
            // parent's children.
            TreeRecyclerAdapter.this.getDatas().remove(item);
            TreeItemGroup parentItem = item.getParentItem();
            if (parentItem != null) {
                List<TreeItem> childs = parentItem.getChilds();
                if (childs != null) {
                    childs.remove(item);
                }
            }
            notifyDataChanged();
        }

        @Override
        public void replaceItem(int position, TreeItem item) {
            TreeItem oldItem = TreeRecyclerAdapter.this.getDatas().get(position);
            // A group is replaced only in the flat list. A child is also replaced in its parent's
            // child list at the old item's index.
            if (oldItem instanceof TreeItemGroup) {
                TreeRecyclerAdapter.this.getDatas().set(position, item);
            } else {
                TreeItemGroup parentItem = oldItem.getParentItem();
                if (parentItem != null && parentItem.getChilds() != null) {
                    List<TreeItem> childs = parentItem.getChilds();
                    childs.set(childs.indexOf(oldItem), item);
                }
                TreeRecyclerAdapter.this.getDatas().set(position, item);
            }
            notifyDataChanged();
        }

        @Override
        public void removeItems(List<TreeItem> items) {
            // Flat list only; parents keep their references to the removed children.
            TreeRecyclerAdapter.this.getDatas().removeAll(items);
            notifyDataChanged();
        }

        @Override
        public void replaceAllItem(List<TreeItem> newItems) {
            if (newItems != null) {
                // Goes through the outer setDatas, so the key map is reset and cached expansion is
                // restored as on a normal reload.
                TreeRecyclerAdapter.this.setDatas(newItems);
                notifyDataChanged();
            }
        }

        @Override
        public void removeItem(int position) {
            // The parent's child list is updated before the flat row is removed by index.
            TreeItem treeItem = TreeRecyclerAdapter.this.getDatas().get(position);
            TreeItemGroup parentItem = treeItem.getParentItem();
            if (parentItem != null && parentItem.getChilds() != null) {
                parentItem.getChilds().remove(treeItem);
            }
            TreeRecyclerAdapter.this.getDatas().remove(position);
            notifyDataChanged();
        }

        @Override
        public void addItems(int position, List<TreeItem> items) {
            // Inserts in the flat list only, without linking the items to any parent.
            TreeRecyclerAdapter.this.getDatas().addAll(position, items);
            notifyDataChanged();
        }

    }

    /**
     * 通知指定UI进行更新
     */
    public boolean notifyItemUIChanged(Set<String> keys) {
        // Keys that were never bound since the last setDatas are skipped. The positions are
        // adapter rows recorded during binding.
        for (String key : keys) {
            if (mNodesKeyAndPositionMap != null && mNodesKeyAndPositionMap.containsKey(key)) {// 如果该map中包含此key值
                Integer position = mNodesKeyAndPositionMap.get(key);// 取出刷新位置

                // With a linear layout, a refresh happens only when the recorded row is between
                // the first and last visible rows. For example, with rows 4 to 12 visible, row 7
                // refreshes and row 20 does not.
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

                    if (position <= lastItem && position >= firstItem) {// 当需要更新的item位置在当前显示的item之间，则刷新
                        // Every matching key triggers a full refresh, so one call with several
                        // visible keys refreshes more than once.
                        notifyDataSetChanged();
                    }
                } else {
                    // Any other layout manager refreshes whenever the key is known, without
                    // checking visibility.
                    notifyDataSetChanged();
                }
            }
        }
        // Returns true whether or not anything was refreshed.
        return true;
    }

}

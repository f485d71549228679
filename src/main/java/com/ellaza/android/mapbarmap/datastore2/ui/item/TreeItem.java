package com.ellaza.android.mapbarmap.datastore2.ui.item;

import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.manager.ItemManager;

/**
 * One row of the tree list. The layout is chosen when the item is created.
 *
 * @param <D> the row's data
 */
public abstract class TreeItem<D> {
    protected D data;
    private TreeItemGroup parentItem;
    private ItemManager<TreeItem> itemManager;
    /** Which list the row belongs to; the row classes read it to pick their wording. */
    private int dataOwner;
    private final int layoutId;

    public TreeItem() {
        layoutId = initLayoutId();
    }

    protected abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 0 spans the whole row of a grid.
     */
    public int getSpanSize() {
        return 0;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    public ItemManager<TreeItem> getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager<TreeItem> itemManager) {
        this.itemManager = itemManager;
    }

    public int getDataOwner() {
        return dataOwner;
    }

    public void setDataOwner(int dataOwner) {
        this.dataOwner = dataOwner;
    }
}

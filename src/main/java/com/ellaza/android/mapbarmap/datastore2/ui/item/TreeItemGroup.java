package com.ellaza.android.mapbarmap.datastore2.ui.item;

import com.ellaza.android.mapbarmap.datastore2.ui.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with child rows, built from its data by initChildsList. While expanded, its children, and
 * the children of expanded child groups, follow it in the list.
 *
 * @param <D> the row's data
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private boolean isExpand;
    private List<TreeItem> childs;

    protected abstract List<TreeItem> initChildsList(D data);

    /**
     * Builds the children from the data; dataOwner must already be set.
     */
    @Override
    public void setData(D data) {
        super.setData(data);
        childs = initChildsList(data);
    }

    public boolean isCanExpand() {
        return true;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        this.isExpand = expand;
    }

    public List<TreeItem> getChilds() {
        return childs;
    }

    public void setChilds(List<TreeItem> childs) {
        this.childs = childs;
    }

    public int getChildCount() {
        return childs == null ? 0 : childs.size();
    }

    /**
     * @return all descendants, depth first
     */
    public List<TreeItem> getAllChilds() {
        List<TreeItem> result = new ArrayList<TreeItem>();
        if (childs != null) {
            for (TreeItem child : childs) {
                result.add(child);
                if (child instanceof TreeItemGroup) {
                    result.addAll(((TreeItemGroup) child).getAllChilds());
                }
            }
        }
        return result;
    }

    /**
     * @return the rows shown under this group when it is expanded: its children, each expanded
     *         child group followed by its own rows
     */
    public List<TreeItem> getExpandChilds() {
        List<TreeItem> result = new ArrayList<TreeItem>();
        if (childs != null) {
            for (TreeItem child : childs) {
                result.add(child);
                if (child instanceof TreeItemGroup && ((TreeItemGroup) child).isExpand()) {
                    result.addAll(((TreeItemGroup) child).getExpandChilds());
                }
            }
        }
        return result;
    }

    /**
     * Adds the rows of this group after it, or removes them, following isExpand, and refreshes the
     * list.
     */
    public void notifyExpand() {
        ItemManager<TreeItem> manager = getItemManager();
        if (manager == null) {
            return;
        }
        if (isExpand) {
            manager.addItems(manager.getItemPosition(this) + 1, getExpandChilds());
        } else {
            manager.removeItems(getExpandChilds());
        }
    }

    /**
     * Adds the rows of this group after it without refreshing the list; rows already there are not
     * added again.
     */
    public void onExpandWithoutNotify() {
        ItemManager<TreeItem> manager = getItemManager();
        if (manager == null) {
            return;
        }
        List<TreeItem> rows = manager.getAdapter().getDatas();
        int position = rows.indexOf(this);
        List<TreeItem> expandChilds = getExpandChilds();
        if (position < 0 || expandChilds.isEmpty() || rows.contains(expandChilds.get(0))) {
            return;
        }
        rows.addAll(position + 1, expandChilds);
    }

    /**
     * @return true when this group handles the click on child itself
     */
    public boolean onInterceptClick(TreeItem child) {
        return false;
    }
}

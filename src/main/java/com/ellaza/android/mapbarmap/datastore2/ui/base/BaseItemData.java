package com.ellaza.android.mapbarmap.datastore2.ui.base;

/**
 * Data of one tree row; the view item type selects the row class registered in ItemConfig.
 */
public class BaseItemData {
    private int viewItemType;

    public int getViewItemType() {
        return viewItemType;
    }
}

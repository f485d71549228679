/*
 * Wraps a DatastoreItem together with its DataUpdateTask, its level in the Group/Province/City
 * tree, counts over its children and a sort number. All fields are public and filled in by other
 * code; nothing here keeps the three counts consistent with each other. toString prints every
 * field except sortIndex.
 */
package com.ellaza.android.mapbarmap.datastore2;

import androidx.annotation.NonNull;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

/**
 * 拓展数据条目
 * 
 */
public class ExtDatastoreItem {

    public @NonNull
    DatastoreItem datastoreItem;
    public DataUpdateTask dataUpdateTask;
    public EnumHierarchy hierarchy;

    // 子item数
    public int childCount;
    // 下载中的子item数
    public int downloadingCount;
    // 所有下载完成的子item数
    public int downloadedCount;

    // 排序号
    public int sortIndex;

    @Override
    public String toString() {
        return "ExtDatastoreItem{" +
                "datastoreItem=" + datastoreItem +
                ", dataUpdateTask=" + dataUpdateTask +
                ", hierarchy=" + hierarchy +
                ", childCount=" + childCount +
                ", downloadingCount=" + downloadingCount +
                ", downloadedCount=" + downloadedCount +
                '}';
    }
}

/*
 * Holds the display and progress state of one downloadable data entry, typed by EnumHierarchy,
 * EnumDownloadState and EnumDownloadType. Fields are set one by one through setters, and no method
 * links them; progress, for instance, is not computed from downloadedSize and totalSize. toString
 * dumps every field for logging.
 */
package com.ellaza.android.bean.datastore;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;

public class LogicDatastoreItem {
    /**
     * Has no default, so getHierarchy returns null until setHierarchy runs.
     */
    private EnumHierarchy hierarchy;
    private String key;
    private String name;
    private int sortIndex;
    /**
     * Starts at 0 and changes only through setChildCount; it is not derived from any child list
     * held here.
     */
    private int childCount = 0;
    //下载状态
    private EnumDownloadState state = EnumDownloadState.FLAG_NONE;
    //下载类型
    private EnumDownloadType downloadType = EnumDownloadType.TYPE_NONE;
    //已经下载的文件大小
    private int downloadedSize;
    //数据文件的总大小
    private long totalSize;
    //增量更新包的总大小
    private int incrementUpdateDataSize;
    //描述信息
    private String description;
    //安装进度
    private float installProgress;
    //下载进度
    private float downloadProgress;
    public int getChildCount() {
        return childCount;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns whatever setDownloadProgress stored; no scale is enforced, so callers must agree on
     * whether it is a fraction or a percentage.
     */
    public float getDownloadProgress() {
        return downloadProgress;
    }

    public EnumDownloadType getDownloadType() {
        return downloadType;
    }

    /**
     * Returns an int, so the value tops out at 2147483647, while getTotalSize returns a long;
     * comparing the two widens the int.
     */
    public int getDownloadedSize() {
        return downloadedSize;
    }

    public EnumHierarchy getHierarchy() {
        return hierarchy;
    }

    public int getIncrementUpdateDataSize() {
        return incrementUpdateDataSize;
    }

    public float getInstallProgress() {
        return installProgress;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Defaults to FLAG_NONE, and getDownloadType defaults to TYPE_NONE, so both stay non-null
     * until a setter passes null.
     */
    public EnumDownloadState getState() {
        return state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadType(EnumDownloadType downloadType) {
        this.downloadType = downloadType;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setHierarchy(EnumHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setIncrementUpdateDataSize(int incrementUpdateDataSize) {
        this.incrementUpdateDataSize = incrementUpdateDataSize;
    }

    public void setInstallProgress(float installProgress) {
        this.installProgress = installProgress;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Accepts null, which replaces the FLAG_NONE default and prints as null in toString.
     */
    public void setState(EnumDownloadState state) {
        this.state = state;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // Enums print through their own toString and Strings are quoted, so a null key prints as
        // 'null' in quotes.
        return "LogicDatastoreItem{" +
                "hierarchy=" + hierarchy +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", sortIndex=" + sortIndex +
                ", childCount=" + childCount +
                ", state=" + state +
                ", downloadType=" + downloadType +
                ", downloadedSize=" + downloadedSize +
                ", totalSize=" + totalSize +
                ", incrementUpdateDataSize=" + incrementUpdateDataSize +
                ", description='" + description + '\'' +
                ", installProgress=" + installProgress +
                ", downloadProgress=" + downloadProgress +
                '}';
    }
}

/*
 * Plain record of one data item's download state: its id, integer status and status-provider
 * codes, three long timestamps and a free-text note. Fields are package-private and reached
 * through getters and setters, or set all at once by the full constructor. No value is
 * range-checked, so any int or long is accepted as given.
 */
package com.ellaza.android.mapbarmap.datastore2.dbbean;

/**
 * <b>描述：</b>item状态对象<br>
 */

public class DatastoreDownloadItem {
    // 数据项ID，与数据中心定义的ID一致
    String id;
    // 数据项状态
    int status;
    // 状态由谁改变
    int statusProvider;
    // 该条记录保存的时间
    long recordTime;
    // 最后一次状态改变的时间
    long lastModifyStatusTime;
    // 最后一次手动调用状态改变方法的时间
    long lastOperateStatusTime;
    // 其他描述信息
    String desc;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public long getLastModifyStatusTime() {
        return lastModifyStatusTime;
    }

    public long getLastOperateStatusTime() {
        return lastOperateStatusTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusProvider() {
        return statusProvider;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModifyStatusTime(long lastModifyStatusTime) {
        this.lastModifyStatusTime = lastModifyStatusTime;
    }

    public void setLastOperateStatusTime(long lastOperateStatusTime) {
        this.lastOperateStatusTime = lastOperateStatusTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusProvider(int statusProvider) {
        this.statusProvider = statusProvider;
    }

    /**
     * Wraps id and desc in single quotes; a null value prints as the text null.
     */
    @Override
    public String toString() {
        return "DatastoreDownloadItem{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", statusProvider=" + statusProvider +
                ", recordTime=" + recordTime +
                ", lastModifyStatusTime=" + lastModifyStatusTime +
                ", lastOperateStatusTime=" + lastOperateStatusTime +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * Leaves the numeric fields at zero and the strings null, for filling in field by field
     * through the setters.
     */
    public DatastoreDownloadItem() {
    }

    /**
     * Arguments follow the field order: id, status, provider, record time, last status change,
     * last manual operation, then desc.
     */
    public DatastoreDownloadItem(String id, int status, int statusProvider, long
            recordTime,
                                 long lastModifyStatusTime, long lastOperateStatusTime,
                                 String desc) {
        this.id = id;
        this.status = status;
        this.statusProvider = statusProvider;
        this.recordTime = recordTime;
        this.lastModifyStatusTime = lastModifyStatusTime;
        this.lastOperateStatusTime = lastOperateStatusTime;
        this.desc = desc;
    }
}

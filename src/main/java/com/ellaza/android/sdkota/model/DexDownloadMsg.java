/*
 * Mutable holder for what one dex download needs: a model string, the file name, the download URL,
 * a task id, a local file path, an int update type and an int dex version. Each field has a final
 * getter and setter, so subclasses cannot change how values are read or written. Strings start
 * null and the ints start at 0 until set.
 */
package com.ellaza.android.sdkota.model;

/**
 * Dex文件需要下载的相关信息，拓展版本
 */
public class DexDownloadMsg {
    private String model;
    private String fileName;
    private String downloadUrl;
    private String taskId;
    private String filePath;
    /**
     * Plain int with no range check here; its meaning is set by whoever fills the object.
     */
    private int updateType;
    private int dexVersion;


    public final String getModel() {
        return model;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final String getTaskId() {
        return taskId;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final int getUpdateType() {
        return updateType;
    }

    public final int getDexVersion() {
        return dexVersion;
    }

    @Override
    public String toString() {
        // Lists fileName first and model after filePath, an order that differs from the field
        // declarations, so read logged output by label rather than by position.
        return "DexDownloadMsg{" +
                "fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", taskId='" + taskId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", model='" + model + '\'' +
                ", updateType=" + updateType +
                ", dexVersion=" + dexVersion +
                '}';
    }


    public final void setModel(String model) {
        this.model = model;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public final void setDexVersion(int dexVersion) {
        this.dexVersion = dexVersion;
    }
}

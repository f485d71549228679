/*
 * Carries the state of one dex file: its model string, whether the run is an update, the file's
 * path, name and version, whether initialisation has happened, the name of an init file, a class
 * name and whether initialisation succeeded. Each field has a final getter and setter, so one
 * caller can fill the fields step by step while another reads them. The booleans start false, the
 * strings null and the version 0 until they are set.
 */
package com.ellaza.android.sdkota.model;

public class InnerDexModel {
    /**
     * 文件类型
     */
    private String model;
    /**
     * 是否是更新操作
     */
    private boolean update;

    /**
     * dex文件路径
     */
    private String dexFilePath;
    /**
     * dex的名字
     */
    private String dexFileName;

    /**
     * dex的版本号
     */
    private int dexVersion;
    /**
     * 是否初始化的标识
     */
    private boolean hasInit;
    /**
     * 初始化文件的名称
     */
    private String initFileName;
    /**
     * 类名称
     */
    private String className;

    /**
     * 判断初始化是否成功
     */
    private boolean initSuccess;

    public final String getModel() {
        return model;
    }

    public final boolean isUpdate() {
        return update;
    }

    public final String getDexFilePath() {
        return dexFilePath;
    }

    public final String getDexFileName() {
        return dexFileName;
    }

    public final int getDexVersion() {
        return dexVersion;
    }

    /**
     * Only reports the hasInit flag. Nothing here ties it to initSuccess, so each flag must be set
     * on its own.
     */
    public final boolean isHasInit() {
        return hasInit;
    }

    public final String getInitFileName() {
        return initFileName;
    }

    public final String getClassName() {
        return className;
    }

    public final boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    public String toString() {
        // The output labels the flags isUpdate and isInitSuccess, not with their field names, so
        // search logs for those labels.
        return "InnerDexModel{" +
                "model='" + model + '\'' +
                ", isUpdate=" + update +
                ", dexFilePath='" + dexFilePath + '\'' +
                ", dexFileName='" + dexFileName + '\'' +
                ", dexVersion=" + dexVersion +
                ", hasInit=" + hasInit +
                ", initFileName='" + initFileName + '\'' +
                ", className='" + className + '\'' +
                ", isInitSuccess=" + initSuccess +
                '}';
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setDexFilePath(String dexFilePath) {
        this.dexFilePath = dexFilePath;
    }

    public final void setDexFileName(String dexFileName) {
        this.dexFileName = dexFileName;
    }

    public final void setInitFileName(String initFileName) {
        this.initFileName = initFileName;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    /**
     * Defaults to false until set, so an object that is never marked reads as a non-update run.
     */
    public final void setUpdate(boolean update) {
        this.update = update;
    }

    public final void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    public final void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public final void setDexVersion(int dexVersion) {
        this.dexVersion = dexVersion;
    }
}

/*
 * Plain bean for a dex file's model string, path, name and version. It has public getters and
 * setters for each field and an all-arguments constructor. Unlike the other dex models here, its
 * accessors are not final, so subclasses may override them.
 */
package com.ellaza.android.sdkota.model;

public class DexModel {
    /**
     * 文件类型
     */
    private String model;
    /**
     * 路径
     */
    private String dexFilePath;
     /**
     * 文件名字
     */
    private String dexFileName;
    /**
     * 文件版本号
     */
    private int dexVersion;

    /**
     * Leaves the strings null and the version at 0, so the object can be filled later through the
     * setters.
     */
    public DexModel() {
    }

    /**
     * Stores the four values as given, with no null or range checks.
     */
    public DexModel(String model, String dexFilePath, String dexFileName, int dexVersion) {
        this.model = model;
        this.dexFilePath = dexFilePath;
        this.dexFileName = dexFileName;
        this.dexVersion = dexVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDexFilePath() {
        return dexFilePath;
    }

    public void setDexFilePath(String dexFilePath) {
        this.dexFilePath = dexFilePath;
    }

    public String getDexFileName() {
        return dexFileName;
    }

    public void setDexFileName(String fileName) {
        this.dexFileName = fileName;
    }

    public int getDexVersion() {
        return dexVersion;
    }

    public void setDexVersion(int fileVersion) {
        this.dexVersion = fileVersion;
    }

    @Override
    public String toString() {
        return "DexModel{" +
                "model='" + model + '\'' +
                ", dexFilePath='" + dexFilePath + '\'' +
                ", dexFileName='" + dexFileName + '\'' +
                ", dexVersion=" + dexVersion +
                '}';
    }
}

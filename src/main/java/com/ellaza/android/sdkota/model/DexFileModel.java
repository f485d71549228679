/*
 * Mutable description of one dex file: model string, directory path, file name and int version.
 * All four fields have setters, but only the path and the name have getters. The model and the
 * version can be read back only through toString.
 */
package com.ellaza.android.sdkota.model;

public class DexFileModel {
    /**
     * 文件类型
     */
    private String model;
    /**
     * 文件路径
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

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setDexFilePath(String dexFilePath) {
        this.dexFilePath = dexFilePath;
    }

    public final void setDexFileName(String dexFileName) {
        this.dexFileName = dexFileName;
    }

    @Override
    public String toString() {
        return "DexFileModel{" +
                "model='" + model + '\'' +
                ", dexFilePath='" + dexFilePath + '\'' +
                ", dexFileName='" + dexFileName + '\'' +
                ", dexVersion=" + dexVersion +
                '}';
    }

    public final String getDexFilePath() {
        return dexFilePath;
    }

    public final String getDexFileName() {
        return dexFileName;
    }

    /**
     * The version stays 0 until this is called.
     */
    public final void setDexVersion(int dexVersion) {
        this.dexVersion = dexVersion;
    }
}

/*
 * Mutable record of a so file: its model string, its file path and an int version.
 */
package com.ellaza.android.sdkota.model;

public class SoModel {
    /**
     * 文件类型
     */
    private String model;
    /**
     * so文件路径
     */
    private String soFilePath;
    /**
     * 文件版本号
     */
    private int soVersion;

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setSoFilePath(String soFilePath) {
        this.soFilePath = soFilePath;
    }

    @Override
    public String toString() {
        return "SoModel{" +
                "model='" + model + '\'' +
                ", soFilePath='" + soFilePath + '\'' +
                ", soVersion=" + soVersion +
                '}';
    }

    public final String getSoFilePath() {
        return soFilePath;
    }

    /**
     * There is no getter for the version, which stays 0 unless set and appears only in toString.
     */
    public final void setSoVersion(int soVersion) {
        this.soVersion = soVersion;
    }
}

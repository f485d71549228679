/*
 * Mutable record of a file: model string, path, name and int version. Only the path and the name
 * have getters, so the model and the version are read back only through toString.
 */
package com.ellaza.android.sdkota.model;

public class FileModel {
    /**
     * 文件类型
     */
    private String model;
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 文件版本号
     */
    private int fileVersion;
    /**
     * 文件名字
     */
    private String fileName;

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "FileModel{" +
                "model='" + model + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileVersion=" + fileVersion +
                '}';
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getFileName() {
        return fileName;
    }

    /**
     * The version defaults to 0 when this is never called.
     */
    public final void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }
}

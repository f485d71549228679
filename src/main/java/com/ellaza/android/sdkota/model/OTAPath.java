/*
 * Describes one file split out of an update package: its kind, its file name and a target path.
 */
package com.ellaza.android.sdkota.model;

public class OTAPath {
    /**
     * Three kinds of file, named DEX, SO and EXT.
     */
    public enum PathType {
        DEX,
        SO,
        EXT;
    }

    private PathType type;
    private String fileName;
    /**
     * Has a setter but no getter, so this value is read back only through toString.
     */
    private String targetPath;

    public final PathType getType() {
        return type;
    }

    public final String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "OTAPath{" +
                "type=" + type +
                ", fileName='" + fileName + '\'' +
                ", targetPath='" + targetPath + '\'' +
                '}';
    }

    public final void setType(PathType type) {
        this.type = type;
    }

    public final void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

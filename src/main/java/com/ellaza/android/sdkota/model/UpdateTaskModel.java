/*
 * Describes one update task: the model it targets, an int version, three flags saying whether the
 * package carries dex, so or other files, and the package info as a string. All accessors are
 * final. The flags start false and the version at 0, so a task that was never filled looks like a
 * task with no files.
 */
package com.ellaza.android.sdkota.model;

public class UpdateTaskModel {
    /**
     * 模块标识
     */
    private String model;
    /**
     * 版本号
     */
    private int version;
    /*
    * 是否有dex的初始化
    * */
    private boolean haveDexFile;
    /*
     * 是否有so的初始化
     * */
    private boolean haveSoFile;
    /*
     * 是否有其他文件的初始化
     * */
    private boolean haveOtherFile;
    /**
     * 离线包的相关信息
     */
    private String updatePackInfo;

    public final String getModel() {
        return model;
    }

    /**
     * Returns 0 when setVersion was never called, the same as the int default.
     */
    public final int getVersion() {
        return version;
    }

    public final boolean isHaveSoFile() {
        return haveSoFile;
    }

    public final boolean isHaveOtherFile() {
        return haveOtherFile;
    }

    public final boolean isHaveDexFile() {
        return haveDexFile;
    }

    /**
     * Returns the text as it was stored; it is neither parsed nor checked here.
     */
    public final String getUpdatePackInfo() {
        return updatePackInfo;
    }

    @Override
    public String toString() {
        return "UpdateTaskModel{" +
                "model='" + model + '\'' +
                ", version=" + version +
                ", haveDexFile=" + haveDexFile +
                ", haveSoFile=" + haveSoFile +
                ", haveOtherFile=" + haveOtherFile +
                ", updatePackInfo='" + updatePackInfo + '\'' +
                '}';
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setHaveOtherFile(boolean haveOtherFile) {
        this.haveOtherFile = haveOtherFile;
    }

    public final void setHaveDexFile(boolean haveDexFile) {
        this.haveDexFile = haveDexFile;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    /**
     * No parsing or validation happens on the way in, so malformed text is only found by whoever
     * reads it later.
     */
    public final void setUpdatePackInfo(String updatePackInfo) {
        this.updatePackInfo = updatePackInfo;
    }

    public final void setHaveSoFile(boolean haveSoFile) {
        this.haveSoFile = haveSoFile;
    }
}

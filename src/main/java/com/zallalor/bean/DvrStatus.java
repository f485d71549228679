/*
 * Holds a snapshot of a DVR's state as six booleans: sync, camera switch, TF card present, TF card
 * error, recording and SOS. It is passed between processes as a Parcelable, with each flag sent as
 * one byte. writeToParcel and CREATOR.createFromParcel walk the fields in the same fixed order,
 * and that shared order is the only thing tying each byte to its field.
 */
package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DVR状态
 */
public class DvrStatus implements Parcelable {

    private boolean isSync;
    private boolean isCameraSwitch;
    private boolean isTFExist;
    private boolean isTFError;
    private boolean isRecording;
    private boolean isSosOn;

    /**
     * All six flags start false when this constructor is used.
     */
    public DvrStatus() {
    }

    /**
     * The argument order matches the parcel order, which lets createFromParcel pass its locals
     * straight through.
     */
    public DvrStatus(boolean isSync, boolean isCameraSwitch, boolean isTFExist, boolean isTFError, boolean isRecording,
                     boolean isSosOn) {
        this.isSync = isSync;
        this.isCameraSwitch = isCameraSwitch;
        this.isTFExist = isTFExist;
        this.isTFError = isTFError;
        this.isRecording = isRecording;
        this.isSosOn = isSosOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCameraSwitch() {
        return isCameraSwitch;
    }

    /**
     * @return true:录制中, false:停止
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * @return true:SOS已开启, false:SOS已关闭
     */
    public boolean isSosOn() {
        return isSosOn;
    }

    /**
     * @return true:同步, false:未同步
     */
    public boolean isSync() {
        return isSync;
    }

    /**
     * @return true:卡错误, false:卡正常
     */
    public boolean isTFError() {
        return isTFError;
    }

    /**
     * @return true:卡存在, false:卡不存在
     */
    public boolean isTFExist() {
        return isTFExist;
    }

    public void setCameraSwitch(boolean isCameraSwitch) {
        this.isCameraSwitch = isCameraSwitch;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void setSosOn(boolean isSosOn) {
        this.isSosOn = isSosOn;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    public void setTFError(boolean isTFError) {
        this.isTFError = isTFError;
    }

    public void setTFExist(boolean isTFExist) {
        this.isTFExist = isTFExist;
    }

    public static final Parcelable.Creator<DvrStatus> CREATOR = new Parcelable.Creator<DvrStatus>() {

        @Override
        public DvrStatus createFromParcel(Parcel source) {
            // Reads exactly six bytes in the order writeToParcel wrote them, and a nonzero byte
            // becomes true. Adding a field means adding a read here and a write in writeToParcel
            // at the same position.
            boolean isSync = source.readByte() != 0;
            boolean isCameraSwitch = source.readByte() != 0;
            boolean isTFExist = source.readByte() != 0;
            boolean isTFError = source.readByte() != 0;
            boolean isRecording = source.readByte() != 0;
            boolean isSosOn = source.readByte() != 0;

            return new DvrStatus(isSync, isCameraSwitch, isTFExist, isTFError, isRecording, isSosOn);
        }

        @Override
        public DvrStatus[] newArray(int size) {
            return new DvrStatus[size];
        }
    };

    @Override
    public String toString() {
        return "DvrStatus [isSync=" + isSync + ", isCameraSwitch=" + isCameraSwitch + ", isTFExist=" + isTFExist
                + ", isTFError=" + isTFError + ", isRecording=" + isRecording + ", isSosOn=" + isSosOn + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, one byte per flag. For example, a recording DVR with
        // a TF card present and nothing else set writes 0,0,1,0,1,0.
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isCameraSwitch ? 1 : 0));
        dest.writeByte((byte) (isTFExist ? 1 : 0));
        dest.writeByte((byte) (isTFError ? 1 : 0));
        dest.writeByte((byte) (isRecording ? 1 : 0));
        dest.writeByte((byte) (isSosOn ? 1 : 0));
    }
}

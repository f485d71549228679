/*
 * Holds three on/off flags for a DVR (sync, audio and GPS) and passes them between processes as a
 * Parcelable. writeToParcel writes each flag as one byte, 1 or 0. CREATOR reads the bytes back in
 * the same order, so the two methods must change together.
 */
package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DVR设备属性封装类
 */
public class DvrProp implements Parcelable {

    private boolean isSync;
    private boolean isAudioEnable;
    private boolean isGpsEnable;

    /**
     * Leaves all three flags false, the Java default for boolean fields.
     */
    public DvrProp() {
    }

    public DvrProp(boolean isSync, boolean isAudioEnable, boolean isGpsEnable) {
        this.isSync = isSync;
        this.isAudioEnable = isAudioEnable;
        this.isGpsEnable = isGpsEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAudioEnable() {
        return isAudioEnable;
    }

    /**
     * @return true:开启, false:关闭
     */
    public boolean isGpsEnable() {
        return isGpsEnable;
    }

    /**
     * @return true:开启, false:关闭
     */
    public boolean isSync() {
        return isSync;
    }

    public void setAudioEnable(boolean isAudioEnable) {
        this.isAudioEnable = isAudioEnable;
    }

    public void setGpsEnable(boolean isGpsEnable) {
        this.isGpsEnable = isGpsEnable;
    }

    public void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public String toString() {
        return "DvrProp [isSync=" + isSync + ", isAudioEnable=" + isAudioEnable + ", isGpsEnable=" + isGpsEnable + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is sync, audio, GPS. createFromParcel reads the bytes in exactly this
        // order, so reordering one side alone would swap flags.
        dest.writeByte((byte) (isSync ? 1 : 0));
        dest.writeByte((byte) (isAudioEnable ? 1 : 0));
        dest.writeByte((byte) (isGpsEnable ? 1 : 0));
    }

    public static final Parcelable.Creator<DvrProp> CREATOR = new Parcelable.Creator<DvrProp>() {

        @Override
        public DvrProp createFromParcel(Parcel source) {
            // Any nonzero byte counts as true, so a byte written as 1 reads back as true and 0
            // reads back as false.
            boolean isSync = source.readByte() != 0;
            boolean isAudioEnable = source.readByte() != 0;
            boolean isGpsEnable = source.readByte() != 0;

            return new DvrProp(isSync, isAudioEnable, isGpsEnable);
        }

        @Override
        public DvrProp[] newArray(int size) {
            return new DvrProp[size];
        }
    };
}

/*
 * Holds a width and height pair that can be parceled and compared by value. writeToParcel sends
 * width then height as ints, and createFromParcel reads them back in that order.
 */
package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宽高信息
 */
public class FrameSize implements Parcelable {

    private int witdh;
    private int height;

    public FrameSize() {
    }

    public FrameSize(int witdh, int height) {
        this.witdh = witdh;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the witdh
     */
    public int getWitdh() {
        return witdh;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param witdh the witdh to set
     */
    public void setWitdh(int witdh) {
        this.witdh = witdh;
    }

    @Override
    public String toString() {
        return "FrameSize [witdh=" + witdh + ", height=" + height + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width goes first and height second, and CREATOR relies on this order.
        dest.writeInt(witdh);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<FrameSize> CREATOR = new Parcelable.Creator<FrameSize>() {

        @Override
        public FrameSize createFromParcel(Parcel source) {
            int witdh = source.readInt();
            int height = source.readInt();

            return new FrameSize(witdh, height);
        }

        @Override
        public FrameSize[] newArray(int size) {
            return new FrameSize[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FrameSize) {
            FrameSize other = (FrameSize) o;
            // Only the two dimensions decide equality, so two separately built 1280x720 instances
            // are equal.
            return witdh == other.witdh && height == other.height;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Equal objects share both fields, so their products match. Unequal ones can still share a
        // hash: 1280x720 and 720x1280 both give 921600.
        return witdh * height;
    }
}

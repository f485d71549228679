package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行车记录仪回看文件单元
 * <p>
 * <li>Attr：0-x视频，1-x图片，2-解锁普通视频，3-锁定紧急视频，4-解锁普通图片，5-锁定紧急图片</li>
 * <li>Name：文件名</li>
 * <li>Time：时间戳</li>
 */
public class PlayItem implements Parcelable {

    /**
     * x视频
     */
    public static final int ATTR_X_VIDEO = 0;
    /**
     * x图片
     */
    public static final int ATTR_X_IMAGE = 1;
    /**
     * 解锁普通视频
     */
    public static final int ATTR_UNLOCK_VIDEO = 2;
    /**
     * 锁定紧急视频
     */
    public static final int ATTR_LOCK_VIDEO = 3;
    /**
     * 解锁普通图片
     */
    public static final int ATTR_UNLOCK_IMAGE = 4;
    /**
     * 锁定紧急图片
     */
    public static final int ATTR_LOCK_IMAGE = 5;

    /**
     * attr holds one of the ATTR_ constants, 0 to 5. Nothing in this class checks that range.
     */
    private int n;
    private int attr;
    private int type;
    private int index;
    private String name;
    private String time;

    /**
     * name and time stay null until they are set, so getTimeLabel returns "" for a new item.
     */
    public PlayItem() {
    }

    public PlayItem(int n, int attr, int type, int index, String name, String time) {
        this.n = n;
        this.attr = attr;
        this.type = type;
        this.index = index;
        this.name = name;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the attr
     * <p>
     * <li>0-x视频</li>
     * <li>1-x图片</li>
     * <li>2-解锁普通视频</li>
     * <li>3-锁定紧急视频</li>
     * <li>4-解锁普通图片</li>
     * <li>5-锁定紧急图片</li>
     */
    public int getAttr() {
        return attr;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the n
     */
    public int getN() {
        return n;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @return the time without its last ":" part, "" if time is null
     */
    public String getTimeLabel() {
        // Cuts off everything from the last ':' onward. For example, "12:30:45" becomes "12:30". A
        // non-null time must contain ':'. If it has none, lastIndexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException.
        return time == null ? "" : time.substring(0, time.lastIndexOf(":"));
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param attr the attr to set
     */
    public void setAttr(int attr) {
        this.attr = attr;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param n the n to set
     */
    public void setN(int n) {
        this.n = n;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PlayItem [n=" + n + ", attr=" + attr + ", type=" + type + ", index=" + index + ", name=" + name
                + ", time=" + time + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints, then two strings. createFromParcel reads them back in exactly this order, so
        // both methods must change together. writeString and readString carry a null name or time
        // through unchanged.
        dest.writeInt(n);
        dest.writeInt(attr);
        dest.writeInt(type);
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeString(time);
    }

    public static final Parcelable.Creator<PlayItem> CREATOR = new Parcelable.Creator<PlayItem>() {

        @Override
        public PlayItem createFromParcel(Parcel source) {
            int n = source.readInt();
            int attr = source.readInt();
            int type = source.readInt();
            int index = source.readInt();
            String name = source.readString();
            String time = source.readString();

            return new PlayItem(n, attr, type, index, name, time);
        }

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }
    };
}

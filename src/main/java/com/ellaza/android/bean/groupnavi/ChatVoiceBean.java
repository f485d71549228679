/*
 * Describes one received voice message: sender id, name and image, a timelong duration value, a
 * groupid, a local file path, an uptime value and a status code from the STATUS_ constants.
 * Identity rests on id alone, because equals and hashCode both use only id. Two beans with the
 * same id therefore match in lists and hash collections even when every other field differs. The
 * nested VoiceDataStatus annotation lists the five status codes for source-level checking and is
 * not kept at run time.
 */
package com.ellaza.android.bean.groupnavi;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 接收语音的bean
 *
 */
public class ChatVoiceBean {
    /**
     * Package-private and starting at false; this flag takes no part in toString, equals or
     * hashCode.
     */
    boolean isDownLoaded = false;
    private String id;
    private String userid;
    private String username;
    private String userimg;
    private int timelong;
    private String groupid;
    private String filePath;
    private long uptime;
    /**
     * A new bean's status is 0, which is the value of STATUS_UNLOAD, until setStatus runs;
     * setStatus takes any int.
     */
    private int status;

    /**
     * The five status codes run from 0 to 4 and are the only values VoiceDataStatus lists.
     */
    public static final int STATUS_UNLOAD = 0;
    public static final int STATUS_UNREAD = 1;
    public static final int STATUS_READ = 2;
    public static final int STATUS_UPLOADING = 3;
    public static final int STATUS_FAILED = 4;


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ChatVoiceBean)) {
            return false;
        }
        ChatVoiceBean bean = (ChatVoiceBean) o;
        // Both ids must be non-null for a match; if either is null the result is false, so a bean
        // with a null id is not even equal to itself.
        if (bean.getId() != null && getId() != null) {
            return bean.getId().equals(getId());
        }
        return false;
    }

    /**
     * The hash comes from id; a bean without an id falls back to the Object hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();

    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getTimelong() {
        return timelong;
    }

    public long getUptime() {
        return uptime;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimelong(int timelong) {
        this.timelong = timelong;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints every field except isDownLoaded.
        return "ChatVoiceBean{" +
                "id='" + id + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", userimg='" + userimg + '\'' +
                ", timelong=" + timelong +
                ", groupid='" + groupid + '\'' +
                ", filePath='" + filePath + '\'' +
                ", uptime=" + uptime +
                ", status=" + status +
                '}';
    }

    /**
     * 发送语音的状态@intdef 注解
     */
    @IntDef({ChatVoiceBean.STATUS_FAILED, ChatVoiceBean.STATUS_READ, ChatVoiceBean.STATUS_UNLOAD, ChatVoiceBean.STATUS_UNREAD, ChatVoiceBean.STATUS_UPLOADING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceDataStatus {
    }
}

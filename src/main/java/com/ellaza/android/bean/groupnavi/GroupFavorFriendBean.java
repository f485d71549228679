/*
 * Holds one favorite-friend entry for the multi-person navigation screen: a record id, a userId, a
 * friendId, a friend note, two image URL fields and an isin flag. It has plain getters and setters
 * and no logic of its own, so any filling or matching of entries happens in the calling code.
 */
package com.ellaza.android.bean.groupnavi;

/**
 * 多人导航中间界面用于显示收藏好友的  实体类
 *
 */
public class GroupFavorFriendBean {
    private String friendId;
    private String userImg;
    private String id;
    /**
     * headpicUrlOriginal and userImg are separate fields; nothing here copies one into the other
     * or falls back from one to the other.
     */
    private String headpicUrlOriginal;
    /**
     * Defaults to false until setIsin runs; its getter is isIsin because the field itself is named
     * isin.
     */
    private boolean isin;
    private String userId;
    private String friendNote;

    public String getFriendId() {
        return friendId;
    }

    public String getFriendNote() {
        return friendNote;
    }

    public String getHeadpicUrlOriginal() {
        return headpicUrlOriginal;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public boolean isIsin() {
        return isin;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendNote(String friendNote) {
        this.friendNote = friendNote;
    }

    public void setHeadpicUrlOriginal(String headpicUrlOriginal) {
        this.headpicUrlOriginal = headpicUrlOriginal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsin(boolean isin) {
        this.isin = isin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}

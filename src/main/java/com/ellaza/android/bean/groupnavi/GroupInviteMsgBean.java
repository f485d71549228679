/*
 * Carries one group invite message: a msgType, title, message text, group code, invitee id and
 * notify id. The six-argument constructor sets every field, while the two-argument one sets only
 * msgType and groupCode, leaving the strings null and notifyId at 0. It implements Serializable,
 * so every field it holds must stay serializable for that to keep working.
 */
package com.ellaza.android.bean.groupnavi;

import java.io.Serializable;

public class GroupInviteMsgBean implements Serializable {
    /**
     * The two type constants hold 0 and 1 but are not final, so code anywhere can reassign them at
     * run time.
     */
    public static int INVITE_TYPE_COPY = 0;
    public static int INVITE_TYPE_NOTIFY = 1;
    /**
     * Nothing links msgType to the INVITE_TYPE_ constants, so any int is stored as given.
     */
    private int msgType;
    private String title;
    private String message;
    private String groupCode;
    private String inviteesId;
    private int notifyId;

    public GroupInviteMsgBean(int msgType, String title, String message, String groupCode, String inviteesId, int notifyId) {
        this.msgType = msgType;
        this.title = title;
        this.message = message;
        this.groupCode = groupCode;
        this.inviteesId = inviteesId;
        this.notifyId = notifyId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getInviteesId() {
        return inviteesId;
    }

    public String getMessage() {
        return message;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setInviteesId(String inviteesId) {
        this.inviteesId = inviteesId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fields not named here keep their defaults: title, message and inviteesId stay null and
     * notifyId stays 0.
     */
    public GroupInviteMsgBean(int msgType,String groupCode){
        this.msgType = msgType;
        this.groupCode = groupCode;
    }
}

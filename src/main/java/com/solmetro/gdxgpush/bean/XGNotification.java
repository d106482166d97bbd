/*
 * Plain data holder for one notification; NotificationService.save writes each public field into
 * the column of the same name. The setters only assign, so fields may be set directly or through
 * them.
 */
package com.solmetro.gdxgpush.bean;

/**
 * One shown notification, as NotificationService stores it.
 */
public class XGNotification {
    public long msg_id;
    public String title;
    public String content;
    public int notificationActionType;
    public String activity;
    public String update_time;

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}

// Stand-in for the Xiaomi push SDK (a push server that commands devices, not here).
// One message as the push service delivers it.
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Each getter returns its public field; nothing here sets them, so they keep Java defaults until
 * assigned.
 */
public class MiPushMessage {
    public String messageId, content, alias, userAccount, topic, description, title, category;
    public int messageType, notifyType, notifyId, passThrough;
    public boolean arrived, notified;
    public Map<String, String> extra;

    public String getMessageId() { return messageId; }
    public boolean isArrivedMessage() { return arrived; }
    public int getMessageType() { return messageType; }
    public String getContent() { return content; }
    public String getAlias() { return alias; }
    public String getUserAccount() { return userAccount; }
    public String getTopic() { return topic; }
    public int getNotifyType() { return notifyType; }
    public int getNotifyId() { return notifyId; }
    public boolean isNotified() { return notified; }
    public String getDescription() { return description; }
    public String getTitle() { return title; }
    public String getCategory() { return category; }
    public int getPassThrough() { return passThrough; }
    public Map<String, String> getExtra() { return extra; }
}

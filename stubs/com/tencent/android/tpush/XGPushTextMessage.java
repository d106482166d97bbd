// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// A pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    final String title, content, customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }

    @Override
    public String toString() {
        return "XGPushTextMessage[title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}

// Stand-in for the Meizu push SDK (a push server that commands devices, not here).
package com.meizu.cloud.pushsdk.platform.message;

import java.util.List;

public class SubTagsStatus extends BasicPushStatus {
    final List<Tag> tagList;

    public SubTagsStatus(String code, String message, String pushId, List<Tag> tagList) {
        super(code, message, pushId);
        this.tagList = tagList;
    }

    public List<Tag> getTagList() { return tagList; }

    public static class Tag {
        final int tagId;
        final String tagName;

        public Tag(int tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }

        public int getTagId() { return tagId; }
        public String getTagName() { return tagName; }
    }
}

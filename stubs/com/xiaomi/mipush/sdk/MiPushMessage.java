// Stand-in for the Xiaomi MiPush SDK: MiPushMessage, a plain value object.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Topic, alias and user account have no setters here, so they stay null; the library's message can
 * set them.
 */
public class MiPushMessage implements Serializable {
    private String content, topic, alias, userAccount, title, description;
    private final Map<String, String> extra = new HashMap<>();

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getTopic() { return topic; }

    public String getAlias() { return alias; }

    public String getUserAccount() { return userAccount; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public Map<String, String> getExtra() { return extra; }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", title=" + title + ", description=" + description + ", extra=" + extra + "}";
    }
}

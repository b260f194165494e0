// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushMessage), not on any public registry.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    private final String content;
    private final String description;
    private final Map<String, String> extra;

    public MiPushMessage(String content, String description, Map<String, String> extra) {
        this.content = content;
        this.description = description;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}

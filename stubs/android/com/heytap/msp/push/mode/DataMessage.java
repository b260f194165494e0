// Stand-in for HeytapPush (com.heytap.msp.push.mode.DataMessage), not on any public registry.
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Event carrying a dialog id, an integer event type and optional data, all read through getters.
 * The two-argument constructor leaves data null.
 */
package org.sydetix.bean;

public class ChatEvent {
    private long dialogId;
    private int eventType;
    private Object data;

    public ChatEvent(long dialogId, int eventType) {
        this.dialogId = dialogId;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public long getDialogId() {
        return dialogId;
    }

    public Object getData() {
        return data;
    }

    public ChatEvent(long dialogId, int eventType, Object data) {
        this.dialogId = dialogId;
        this.eventType = eventType;
        this.data = data;
    }
}

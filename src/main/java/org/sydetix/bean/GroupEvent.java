/*
 * Group event holding a dialog id, an integer event type and optional data, all read through
 * getters. When built without data, getData returns null.
 */
package org.sydetix.bean;

public class GroupEvent {
    private long dialogId;
    private int eventType;
    private Object data;

    public GroupEvent(long dialogId, int eventType) {
        this.dialogId = dialogId;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }

    public long getDialogId() {
        return dialogId;
    }

    public GroupEvent(long dialogId, int eventType, Object data) {
        this.dialogId = dialogId;
        this.eventType = eventType;
        this.data = data;
    }
}

/*
 * Read-only carrier of a dialog id, an integer event type and a data object, built only through
 * the three-argument constructor.
 */
package org.sydetix.bean;

public class DialogEvent {
    private long dialogId;
    private int eventType;
    private Object data;

    public DialogEvent(long dialogId, int eventType, Object data) {
        this.dialogId = dialogId;
        this.eventType = eventType;
        this.data = data;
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
}

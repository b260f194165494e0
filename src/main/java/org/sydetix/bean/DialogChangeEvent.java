/*
 * Dialog id, event type and optional data for a dialog change. MessageCleanupTask posts one
 * through EventBus with type 1 and the updated LDialog as data. The two-argument constructor
 * leaves data null.
 */
package org.sydetix.bean;

public class DialogChangeEvent {
    private long dialogId;
    private int eventType;
    private Object data;

    public DialogChangeEvent(long dialogId, int eventType) {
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

    public DialogChangeEvent(long dialogId, int eventType, Object data) {
        this.dialogId = dialogId;
        this.eventType = eventType;
        this.data = data;
    }
}

/*
 * Pairs an integer event type with any data object, both fixed at construction and read through
 * getters.
 */
package org.sydetix.bean;

public class TypedData {
    private int eventType;
    private Object data;

    public TypedData(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }
}

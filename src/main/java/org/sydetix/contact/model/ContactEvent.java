package org.sydetix.contact.model;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus event telling contact screens what changed; value is the uin or count concerned.
 */
public class ContactEvent {
    public enum ContactEventType {
        ContactsLoaded, ContactsPageUpLoading, ContactsPageUpLoaded, NoMatchedUser, AvatarUpdate,
        ContactChanged, ContactAddNew, DeleteFriend
    }

    public final ContactEventType type;
    public final long value;

    public ContactEvent(ContactEventType type, long value) {
        this.type = type;
        this.value = value;
    }

    public static void post(ContactEventType type) {
        post(type, 0);
    }

    public static void post(ContactEventType type, long value) {
        EventBus.getDefault().post(new ContactEvent(type, value));
    }

    public static void send(ContactEventType type) {
        post(type, 0);
    }

    public static void send(ContactEventType type, long value) {
        post(type, value);
    }
}

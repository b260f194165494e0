package org.sydetix.contact.model;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone book as last read, by number, and how far its upload has got.
 */
public class ContactSyncState {
    public enum SyncStatus { UNDO, SYNCING, FINISH }

    private static final ContactSyncState INSTANCE = new ContactSyncState();

    public final Set<PhoneContact> contacts = ConcurrentHashMap.newKeySet();
    public final Map<String, PhoneContact> contactsByPhone = new ConcurrentHashMap<>();
    public volatile SyncStatus state = SyncStatus.UNDO;
    /** Signature of the phone book at the last finished upload; null before the first one. */
    public volatile String uploadedSignature;

    public static ContactSyncState getInstance() {
        return INSTANCE;
    }

    public void reset() {
        contacts.clear();
        contactsByPhone.clear();
        uploadedSignature = null;
        state = SyncStatus.UNDO;
    }
}

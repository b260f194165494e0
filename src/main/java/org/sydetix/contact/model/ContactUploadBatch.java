package org.sydetix.contact.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One slice of the phone book sent in one import request. matchedUids collects the users that
 * the imports of the current sync matched.
 */
public class ContactUploadBatch {
    public static final Set<Long> matchedUids = ConcurrentHashMap.newKeySet();

    public final List<PhoneContact> contacts = new ArrayList<>();
    public final boolean replace;

    public ContactUploadBatch(List<PhoneContact> contacts, boolean replace) {
        this.contacts.addAll(contacts);
        this.replace = replace;
    }

    @Override
    public String toString() {
        return "ContactUploadBatch{size=" + contacts.size() + ", replace=" + replace + "}";
    }
}

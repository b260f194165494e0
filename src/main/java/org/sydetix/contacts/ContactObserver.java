package org.sydetix.contacts;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the device phone book and starts a contact sync when it changes.
 */
public class ContactObserver extends ContentObserver {
    public ContactObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        ContactManager.getInstance().startSync();
    }
}

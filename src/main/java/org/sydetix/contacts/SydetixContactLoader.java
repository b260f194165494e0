package org.sydetix.contacts;

import f.c.o;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.sync.ContactRpc;

public class SydetixContactLoader extends ContactRpc {
    @Override
    public o<ContactCache> fetchContacts(ContactCache cache) {
        // Logged-out sessions get null rather than an empty source, so callers must check for it.
        if (!CurrentUserManager.getInstance().isLoggedIn()) {
            return null;
        }
        return o.create(new SydetixContactsSubscriber(this, cache)).subscribeOn(f.c.h0.a.b());
    }
}

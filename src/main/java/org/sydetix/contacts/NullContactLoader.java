/*
 * A loader whose fetchContacts returns null rather than an Observable, leaving the given cache
 * untouched.
 */
package org.sydetix.contacts;

import io.reactivex.Observable;

import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.sync.ContactRpc;

public class NullContactLoader extends ContactRpc {
    @Override
    public Observable<ContactCache> fetchContacts(ContactCache cache) {
        return null;
    }
}

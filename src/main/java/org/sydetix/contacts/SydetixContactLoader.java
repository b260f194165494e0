/*
 * Fetches the server contact list into a cache, but only for a logged-in user. Otherwise it
 * returns null, not an Observable run on the io scheduler.
 */
package org.sydetix.contacts;

import io.reactivex.Observable;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.sync.ContactRpc;

public class SydetixContactLoader extends ContactRpc {
    @Override
    public Observable<ContactCache> fetchContacts(ContactCache cache) {
        if (!CurrentUserManager.getInstance().isLoggedIn()) {
            return null;
        }
        return Observable.create(new SydetixContactsSubscriber(this, cache)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}

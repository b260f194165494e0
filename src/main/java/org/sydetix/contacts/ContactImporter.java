/*
 * Uploads one batch of phone-book numbers to the server and folds each user in the reply back into
 * the contact cache. processBatch wraps an ImportSubscriber in a buffered Flowable run on the io
 * scheduler, and the reply handler calls mergeContact once per returned user.
 */
package org.sydetix.contacts;

import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.model.ContactSyncState;
import org.sydetix.contact.model.ContactUploadBatch;
import org.sydetix.contact.core.sync.BaseContactImporter;
import org.sydetix.contact.sync.ContactRpc;
import org.telegram.sgnet.SGRpcStructure;

public class ContactImporter extends BaseContactImporter {

    @Override
    protected io.reactivex.Flowable<ContactUploadBatch> processBatch(final ContactUploadBatch batch, final ContactSyncState state, final ContactCache cache) {
        return io.reactivex.Flowable.create(new ImportSubscriber(this, batch, cache, state), io.reactivex.BackpressureStrategy.BUFFER).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    protected void mergeContact(SGRpcStructure.User remoteUser, ContactSyncState state, ContactCache cache) {
        // Cached users are looked up by phone number, so the reply user's phone decides whether an
        // existing User is reused.
        User cachedUser = cache.byPhone.get(remoteUser.getPhone());
        User user;
        // With no cached match, a new User is built from the proto and added to the cache.
        if (cachedUser == null) {
            user = ContactRpc.fromProto(null, remoteUser);
            cache.addContact(user);
        } else {
            user = ContactRpc.fromProto(cachedUser, remoteUser);
        }
        // The phone-book entry is bound only when the sync state holds one for this number.
        if (state.contactsByPhone.containsKey(remoteUser.getPhone())) {
            ContactRpc.bindPhone(user, state.contactsByPhone.get(remoteUser.getPhone()));
        }

    }
}

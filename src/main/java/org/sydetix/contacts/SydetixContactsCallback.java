/*
 * Applies the server contact list to the cache. On success it clears the cached friends, adds each
 * valid user, passes it to DialogCenter, saves the cache, then emits it once and completes. A
 * nonzero errorCode becomes a RuntimeException carrying that code.
 */
package org.sydetix.contacts;

import io.reactivex.ObservableEmitter;

import app.net.endpoint.Response;

import org.sydetix.account.DialogCenter;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.sync.ContactRpc;

import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGRpcStructure;

class SydetixContactsCallback implements NetCallback {
    final SydetixContactsSubscriber subscriber;
    final ObservableEmitter<ContactCache> emitter;

    SydetixContactsCallback(SydetixContactsSubscriber sydetixContactsSubscriber, ObservableEmitter<ContactCache> p) {
        this.subscriber = sydetixContactsSubscriber;
        this.emitter = p;
    }

    @Override
    public void callback(Response response) {
        if (response.errorCode == 0) {
            SGContactRpc.GetSydetixContactsResp resp = (SGContactRpc.GetSydetixContactsResp) response.resp;
            if (resp.getUserList() == null) {
                // A null user list returns here without emitting, completing or clearing anything,
                // so the cache keeps its old friends.
                return;
            }
            // Friends are cleared before the loop, so the reply replaces the whole friend list
            // rather than adding to it.
            this.subscriber.cache.removeFriends();
            for (SGRpcStructure.User user : resp.getUserList()) {
                // Null users and uids of zero or below are skipped. For example, a user with uid 0
                // is never cached or passed to DialogCenter.
                if (!(user == null || user.getUid() <= 0)) {
                    this.subscriber.cache.addContact(ContactRpc.fromProto(null, user));
                    // DialogCenter gets its own fromProto result, built from the same proto as the
                    // cached one.
                    DialogCenter.getInstance().updateUserFromContact(ContactRpc.fromProto(null, user));
                }
            }
            // saveContacts runs before onNext, so it finishes before any subscriber sees the
            // cache.
            ContactRpc.saveContacts(this.subscriber.cache);
            emitter.onNext(this.subscriber.cache);
            emitter.onComplete();
        } else {
            emitter.onError(new RuntimeException("contact fetch failed with error code " + response.errorCode));
        }
    }
}

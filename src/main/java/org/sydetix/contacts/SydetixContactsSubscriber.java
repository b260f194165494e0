/*
 * Sends one GetSydetixContactsReq when its Observable is subscribed. It passes the emitter and the
 * cache it holds to a SydetixContactsCallback, which fills that cache and emits it.
 */
package org.sydetix.contacts;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.sydetix.contact.model.ContactCache;

import app.net.endpoint.NettyEndpoint;

import org.telegram.sgnet.SGContactRpc;

class SydetixContactsSubscriber implements ObservableOnSubscribe<ContactCache> {
    final ContactCache cache;

    SydetixContactsSubscriber(SydetixContactLoader contactLoader, ContactCache cache) {
        this.cache = cache;
    }

    @Override
    public void subscribe(final ObservableEmitter<ContactCache> emitter) throws Exception {
        SGContactRpc.GetSydetixContactsReq.Builder req = SGContactRpc.GetSydetixContactsReq.newBuilder();
        // This flag is always set. The reply replaces the whole cached friend list in
        // SydetixContactsCallback.
        req.setExceptMatchedFlag(true);
        // subscribe returns once the request is sent, and the emitter is driven only from the
        // callback.
        NettyEndpoint.getInstance().sendMessage(req.build(), new SydetixContactsCallback(this, emitter));
    }
}

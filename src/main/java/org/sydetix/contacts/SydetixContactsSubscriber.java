package org.sydetix.contacts;

import f.c.p;
import f.c.q;

import org.sydetix.contact.model.ContactCache;

import app.net.endpoint.NettyEndpoint;

import org.telegram.sgnet.SGContactRpc;

class SydetixContactsSubscriber implements q<ContactCache> {
    final ContactCache cache;

    /**
     * The loader argument is not kept; the callback only needs the cache.
     */
    SydetixContactsSubscriber(SydetixContactLoader contactLoader, ContactCache cache) {
        this.cache = cache;
    }

    @Override
    public void a(final p<ContactCache> emitter) throws Exception {
        SGContactRpc.GetSydetixContactsReq.Builder req = SGContactRpc.GetSydetixContactsReq.newBuilder();
        // This flag is always set. The reply replaces the whole cached friend list in
        // SydetixContactsCallback.
        req.setExceptMatchedFlag(true);
        NettyEndpoint.getInstance().sendMessage(req.build(), new SydetixContactsCallback(this, emitter));
    }
}

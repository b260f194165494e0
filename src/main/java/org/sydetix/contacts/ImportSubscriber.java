/*
 * Starts the import of one batch when its Flowable is subscribed. It gathers the phone-book number
 * of each contact, sends them with the batch's replace flag as one ImportContactsReq, and hands
 * the emitter to an ImportCallback. Its fields carry the importer, batch, cache and sync state
 * through to that callback.
 */
package org.sydetix.contacts;

import android.util.Log;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.model.ContactSyncState;
import org.sydetix.contact.model.ContactUploadBatch;
import org.sydetix.contact.model.PhoneContact;

import app.net.endpoint.NettyEndpoint;

import org.telegram.sgnet.SGContactRpc;

class ImportSubscriber implements FlowableOnSubscribe<ContactUploadBatch> {
    final ContactImporter importer;
    final ContactUploadBatch batch;
    final ContactCache cache;
    final ContactSyncState state;

    ImportSubscriber(ContactImporter importer,
                     ContactUploadBatch batch,
                     ContactCache cache,
                     ContactSyncState state) {
        this.importer = importer;
        this.batch = batch;
        this.cache = cache;
        this.state = state;
    }

    @Override
    public void subscribe(FlowableEmitter<ContactUploadBatch> emitter) throws Exception {
        // Numbers keep the batch order, and duplicates are not removed here.
        List<String> list = new ArrayList<>();
        for (PhoneContact contact : batch.contacts) {
            list.add(contact.numberInPhoneBook);
        }
        SGContactRpc.ImportContactsReq.Builder req = SGContactRpc.ImportContactsReq.newBuilder();
        req.addAllTelephone(list);
        req.setReplaceFlag(batch.replace);
        Log.d("ContactsModel", "start import contact: \n" + batch.toString());
        // subscribe returns right after sending, and the emitter is driven only later from the
        // callback.
        NettyEndpoint.getInstance().sendMessage(req.build(), new ImportCallback(this, emitter));
    }
}

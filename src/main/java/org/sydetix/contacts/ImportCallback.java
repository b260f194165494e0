/*
 * Handles the server reply to one contact import. On success it records each returned uid, merges
 * each user into the cache through the importer and emits the batch. A null reply or an error code
 * becomes an error instead. The emitter is completed in both cases.
 */
package org.sydetix.contacts;

import android.util.AndroidException;
import android.util.Log;

import io.reactivex.FlowableEmitter;

import app.net.endpoint.Response;

import org.sydetix.contact.model.ContactUploadBatch;

import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGRpcStructure;

class ImportCallback implements NetCallback {
    final ImportSubscriber subscriber;
    final FlowableEmitter<ContactUploadBatch> emitter;

    ImportCallback(ImportSubscriber subscriber, FlowableEmitter<ContactUploadBatch> emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void callback(Response responseData) {
        Log.d("ContactsModel", "import contact resp code: " + (responseData == null ? null : responseData.errorCode));
        // A null response and any nonzero errorCode both take the error branch.
        if (responseData != null && responseData.errorCode == 0) {
            SGContactRpc.ImportContactsResp response = (SGContactRpc.ImportContactsResp) responseData.getResp();
            if (response.getUserList() != null) {
                // a replacing import starts from an empty friend list
                if (subscriber.batch.replace) {
                    subscriber.cache.removeFriends();
                }
                for (SGRpcStructure.User user : response.getUserList()) {
                    // matchedUids is reached through the class, so it is shared state and uids
                    // gather there across every batch rather than per batch.
                    ContactUploadBatch.matchedUids.add(user.getUid());
                    subscriber.importer.mergeContact(user, subscriber.state, subscriber.cache);
                }
            }
            // The batch is emitted even when the user list is null, so a reply with no users still
            // counts as success.
            emitter.onNext(subscriber.batch);
        } else {
            emitter.onError(new AndroidException("上传联系人错误!!!"));
        }
        emitter.onComplete();
    }
}

/*
 * An importer whose processBatch returns null instead of a Flowable, so no request is built or
 * sent for any batch.
 */
package org.sydetix.contacts;

import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.model.ContactSyncState;
import org.sydetix.contact.model.ContactUploadBatch;
import org.sydetix.contact.core.sync.BaseContactImporter;

public class NullContactImporter extends BaseContactImporter {
    @Override
    protected io.reactivex.Flowable<ContactUploadBatch> processBatch(ContactUploadBatch batch, ContactSyncState state, ContactCache cache) {
        return null;
    }
}

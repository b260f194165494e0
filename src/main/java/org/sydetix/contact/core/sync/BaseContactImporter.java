package org.sydetix.contact.core.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.ContactSyncState;
import org.sydetix.contact.model.ContactUploadBatch;
import org.sydetix.contact.model.PhoneContact;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.foundation.event.PermissionUtils;

import app.chat.display.MainThread;

/**
 * Reads the device phone book and uploads it in batches; a subclass says how one batch is sent.
 * Progress goes out as ContactEvents on the main thread.
 */
public abstract class BaseContactImporter {
    static final int BATCH_SIZE = 200;

    protected abstract Flowable<ContactUploadBatch> processBatch(ContactUploadBatch batch, ContactSyncState state, ContactCache cache);

    /** True when the phone book is readable and differs from the one last uploaded. */
    public static boolean hasContactsChanged(Context context) {
        return PermissionUtils.hasContactsPermission(context)
                && !signature(readPhoneBook(context)).equals(ContactSyncState.getInstance().uploadedSignature);
    }

    public void importContacts(final Context context, final ContactSyncState state, final ContactCache cache) {
        if (state.state == ContactSyncState.SyncStatus.SYNCING || !PermissionUtils.hasContactsPermission(context)) {
            return;
        }
        state.state = ContactSyncState.SyncStatus.SYNCING;
        ContactUploadBatch.matchedUids.clear();
        post(ContactEvent.ContactEventType.ContactsPageUpLoading);
        final String[] uploading = new String[1];
        Flowable.fromCallable(new Callable<List<PhoneContact>>() {
            @Override
            public List<PhoneContact> call() {
                List<PhoneContact> book = readPhoneBook(context);
                uploading[0] = signature(book);
                state.contacts.clear();
                state.contactsByPhone.clear();
                for (PhoneContact contact : book) {
                    state.contacts.add(contact);
                    state.contactsByPhone.put(contact.phone, contact);
                }
                return book;
            }
        }).flatMap(new Function<List<PhoneContact>, Publisher<ContactUploadBatch>>() {
            @Override
            public Publisher<ContactUploadBatch> apply(List<PhoneContact> book) {
                List<ContactUploadBatch> batches = new ArrayList<>();
                for (int from = 0; from < book.size(); from += BATCH_SIZE) {
                    batches.add(new ContactUploadBatch(book.subList(from, Math.min(book.size(), from + BATCH_SIZE)), false));
                }
                return Flowable.fromIterable(batches);
            }
        }).concatMap(new Function<ContactUploadBatch, Publisher<ContactUploadBatch>>() {
            @Override
            public Publisher<ContactUploadBatch> apply(ContactUploadBatch batch) {
                Flowable<ContactUploadBatch> sent = processBatch(batch, state, cache);
                return sent == null ? Flowable.<ContactUploadBatch>empty() : sent;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<ContactUploadBatch>() {
            @Override
            public void accept(ContactUploadBatch batch) {
                post(ContactEvent.ContactEventType.ContactsPageUpLoaded);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                finish(state, false);
            }
        }, new Action() {
            @Override
            public void run() {
                state.uploadedSignature = uploading[0];
                ContactRpc.saveContacts(cache);
                finish(state, ContactUploadBatch.matchedUids.isEmpty());
            }
        });
    }

    private static void finish(ContactSyncState state, boolean noMatch) {
        state.state = ContactSyncState.SyncStatus.FINISH;
        post(ContactEvent.ContactEventType.ContactsLoaded);
        if (noMatch) {
            post(ContactEvent.ContactEventType.NoMatchedUser);
        }
    }

    private static void post(final ContactEvent.ContactEventType type) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ContactEvent.post(type);
            }
        });
    }

    static List<PhoneContact> readPhoneBook(Context context) {
        Set<PhoneContact> book = new LinkedHashSet<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhoneContact contact = new PhoneContact(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
                if (!contact.phone.isEmpty()) {
                    book.add(contact);
                }
            }
            cursor.close();
        }
        return new ArrayList<>(book);
    }

    static String signature(List<PhoneContact> book) {
        Set<String> entries = new TreeSet<>();
        for (PhoneContact contact : book) {
            entries.add(contact.displayName + '\u0001' + contact.phone);
        }
        return entries.size() + ":" + entries.hashCode();
    }
}

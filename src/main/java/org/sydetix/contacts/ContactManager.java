/*
 * Process-wide singleton fronting the contact cache and sync state, with lookups over ContactCache
 * and ContactSyncState collections. It loads contacts through ContactRpc and a local loader,
 * imports phone contacts through an importer, and keeps caches, dialogs and listeners in step as
 * friends are added, changed or removed. The main process gets the real loader and importer; other
 * processes get the Null variants. startSync, onResume and onPause share lock, resumed and
 * waiting: a background thread waits until resumed, then after 500 ms either reimports or
 * announces ContactsLoaded. fetchUser, deleteFriend and setFriendStatus return Observables whose
 * map steps do the cache work, so nothing happens until subscribed.
 */
package org.sydetix.contacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.ContactsContract;

import app.chat.display.MainThread;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.contact.model.ContactSyncState;
import org.sydetix.contact.model.PhoneContact;
import org.sydetix.contact.core.sync.BaseContactImporter;
import org.sydetix.contact.sync.ContactRpc;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.mediacache.MessageFactory;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.LambdaObserver;
import org.sydetix.foundation.event.PermissionUtils;

/**
 * 联系人维护
 * 负责加载，更新等操作
 */
public class ContactManager {
    /**
     * Ids matched by isSpecialUser and removed from the result of getOtherUsers.
     */
    public long[] specialUserIds = new long[]{10000, 8888, 8000000000L, 8000000003L};

    private Context context;
    private ContactCache contactCache;

    private ContactRpc localLoader;
    private BaseContactImporter remoteLoader;
    private ContactSyncState contactState;
    private ContactObserver contactObserver;
    /**
     * Non-null while a sync thread is alive; startSync will not start a second one.
     */
    private Thread syncThread;
    /**
     * Volatile because the sync thread reads it while the UI thread writes it in onResume and
     * onPause.
     */
    private volatile boolean resumed = false;
    /**
     * True only while the sync thread is blocked in lock.wait, telling onResume that a notify is
     * needed.
     */
    private volatile boolean waiting;
    /**
     * Set only after the local loader delivers, not after the remote load.
     */
    private boolean contactsLoaded;
    private final Object lock = new Object();

    private ContactManager() {
        context = SGApplication.appContext;
        this.contactState = ContactSyncState.getInstance();
        this.contactCache = ContactCache.getInstance();
        // Picks real loaders only in the main process, so other processes never sync or import
        // contacts.
        if (SGApplication.isMainProcess()) {
            localLoader = new SydetixContactLoader();
            remoteLoader = new ContactImporter();
        } else {
            localLoader = new NullContactLoader();
            remoteLoader = new NullContactImporter();
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees that happens once.
     */
    private static class SingletonHolder {
        private static final ContactManager instance = new ContactManager();
    }

    public static ContactManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Returns null when contacts permission is missing, so callers must handle null.
     */
    public Set<PhoneContact> getContactSet() {
        if (PermissionUtils.hasContactsPermission(context)) {
            return contactState.contacts;
        }
        return null;
    }


    public Set<User> getAllUsers() {
        return contactCache.pendingFriends;
    }

    public User getUserById(long id) {
        return contactCache.getPendingFriend(id);
    }

    public User getUserByUin(long id) {
        return contactCache.getContact(id);
    }

    /**
     * When resumed, this notifies at once on the caller's thread. Otherwise it starts a thread
     * that waits for onResume and then notifies from the background.
     */
    public void startSync() {
        if (resumed) {
            notifyContactsLoaded();
        } else if (syncThread == null) {
            syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            // Rechecked under the lock: if onResume already set resumed, waiting
                            // is skipped; otherwise waiting is set before wait releases the lock,
                            // so onResume sees it and notifies.
                            if (!resumed) {
                                waiting = true;
                                lock.wait();
                                waiting = false;
                            }
                        }
                        // After being woken, the thread still pauses 500 ms before notifying.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs even after an interruption, since the catch only logs it.
                    notifyContactsLoaded();
                    syncThread = null;
                }
            });
            syncThread.start();
        }
    }



    /**
     * Linear scan over the four ids; for example, 8888 returns true.
     */
    public boolean isSpecialUser(long uin) {
        for (long tringId : specialUserIds) {
            if (tringId == uin) {
                return true;
            }
        }
        return false;
    }

    public boolean isFriend(long uin) {
        return contactCache.isBlocked(uin);
    }

    public boolean isSyncFinished() {
        return contactState.state == ContactSyncState.SyncStatus.FINISH;
    }

    public boolean isBlocked(long uin) {
        return contactCache.isFriend(uin);
    }

    /**
     * True when the uin is in either of the two ContactCache memberships checked.
     */
    public boolean isKnownUser(long uin) {
        return contactCache.isFriend(uin) || contactCache.isBlocked(uin);
    }

    public boolean isContactsLoaded() {
        return contactsLoaded;
    }

    public boolean isSyncPending() {
        return contactState.state == ContactSyncState.SyncStatus.UNDO;
    }

    public void saveUser(User contact) {
        this.contactCache.blockContact(contact);
    }

    /**
     * Calling this again does nothing once an observer is registered. Below Android M the contacts
     * permission is granted at install, so registration is direct.
     */
    public void registerContactObserver() {
        if (contactObserver != null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            contactObserver = new ContactObserver(null);
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, contactObserver);
        } else {
            // On M and later, without a runtime READ_CONTACTS grant it returns with
            // contactObserver still null, so a later call can try again.
            if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            contactObserver = new ContactObserver(null);
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, contactObserver);
        }
    }

    /**
     * Starts two independent loads; either call may return null, in which case that source is
     * skipped. Both deliver on the main thread and both send ContactsLoaded, so listeners may
     * receive it twice.
     */
    public void loadContacts() {

        Observable<ContactCache> remoteObserver = ContactRpc.loadContactsIfEmpty(contactCache);
        if (remoteObserver != null) {
            remoteObserver.observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver(new Consumer<ContactCache>() {
                @Override
                public void accept(ContactCache carrier) throws Exception {
                    ContactEvent.send(ContactEvent.ContactEventType.ContactsLoaded);
                }
            }));
        }

        Observable<ContactCache> updateObserver = localLoader.fetchContacts(contactCache);
        if (updateObserver != null) {
            updateObserver.observeOn(AndroidSchedulers.mainThread()).subscribe(new LambdaObserver(new Consumer<ContactCache>() {
                @Override
                public void accept(ContactCache carrier) throws Exception {
                    ContactEvent.send(ContactEvent.ContactEventType.ContactsLoaded);
                    contactsLoaded = true;
                }
            }));
        }
    }

    public void importContacts() {
        remoteLoader.importContacts(context, contactState, contactCache);
    }

    public void unregisterContactObserver() {
        if (contactObserver != null) {
            context.getContentResolver().unregisterContentObserver(contactObserver);
            contactObserver = null;
        }
    }

    /**
     * Merges the new data into the existing entry found through getUserById, posts ContactChanged
     * on the main thread, and persists it; users not found are ignored.
     */
    public void updateUser(final User contact) {
        if (contact == null) return;
        User oldContact = getUserById(contact.uin);
        if (oldContact != null) {
            oldContact.attach(contact);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    ContactEvent.send(ContactEvent.ContactEventType.ContactChanged);
                }
            });
            ContactRpc.updateUser(oldContact);
        }
    }

    /**
     * Same as updateUser, but the existing entry is looked up through getUserByUin.
     */
    public void updateUserByUin(final User contact) {
        if (contact == null) return;
        User oldContact = getUserByUin(contact.uin);
        if (oldContact != null) {
            oldContact.attach(contact);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    ContactEvent.send(ContactEvent.ContactEventType.ContactChanged);
                }
            });
            ContactRpc.updateUser(oldContact);
        }
    }

    public void removeUser(long uin) {
        this.contactCache.resetContactStatus(uin);
    }

    public Observable<User> fetchUser(long uin) {
        return fetchUserWithType(uin, 0);
    }

    /**
     * After the server call emits a user, the map step records it in DialogCenter, ensures a
     * dialog exists, and saves a new-friend tip message. It then points the dialog's top-message
     * fields at that tip, saves the dialog, caches and saves the user, and posts ContactAddNew.
     */
    public Observable<User> fetchUserWithType(long uin, int fetchType) {
        return ContactRpc.addFriend(uin, fetchType).map(new Function<User, User>() {
            @Override
            public User apply(final User user) throws Exception {
                DialogCenter.getInstance().updateUserFromContact(user);
                LDialog dialog = DialogCenter.getInstance().getDialog(user.uin);
                // Captured before getOrCreateDialog so the event below can tell a newly created
                // dialog from an existing one.
                boolean fromNew = dialog == null;
                if (dialog == null) {
                    dialog = DialogCenter.getInstance().getOrCreateDialog(user.uin);
                }
                LMessage newTips = MessageFactory.createNewFriendTipsMessage(user.uin);
                MessageStore.getInstance().saveNewMessage(newTips);
                dialog.topMsgLocalId = newTips.localId;
                dialog.topMsgStatus = 1;
                dialog.topMessageSrcUin = newTips.srcUin;
                dialog.topMessageSrcName = "";
                dialog.topMessagePostContent = "";
                dialog.topMessagePreContent = "";
                dialog.topMessageMediaFlag = true;
                dialog.topMessageMediaConstructor = newTips.mediaConstructor;
                dialog.topMessageIsOut = false;
                // The top-message time comes from the device clock at this moment.
                dialog.topMessageSendTime = System.currentTimeMillis();
                DialogCenter.getInstance().saveDialog(dialog);
                // A new dialog is announced with its id and object; an existing one gets an event
                // carrying 0 as the id.
                if (fromNew) {
                    EventBus.getDefault().post(new DialogChangeEvent(dialog.dialogId, 3, dialog));
                } else {
                    EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
                }
                cacheUser(user);
                ContactRpc.saveUser(user);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ContactEvent.send(ContactEvent.ContactEventType.ContactAddNew, user.uin);
                    }
                });
                return user;
            }
        });
    }

    /**
     * resumed is set before taking the lock, so a sync thread not yet inside the lock will skip
     * waiting. notify wakes the single sync thread only if it is actually waiting.
     */
    public void onResume() {
        resumed = true;
        synchronized (lock) {
            if (waiting) {
                try {
                    lock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only affects later startSync calls, which will then wait; a thread already past its wait is
     * not stopped.
     */
    public void onPause() {
        resumed = false;
    }

    /**
     * If phone contacts changed, it reimports instead of sending ContactsLoaded directly.
     */
    public void notifyContactsLoaded() {
        if (BaseContactImporter.hasContactsChanged(SGApplication.appContext)) {
            importContacts();
        } else {
            ContactEvent.send(ContactEvent.ContactEventType.ContactsLoaded);
        }
    }

    public void clearContacts() {
        this.contactState.reset();
        this.contactCache.clearAll();
    }

    /**
     * The cache is changed only when the server returns a positive uin; the uin is passed on
     * either way, so callers can check it.
     */
    public Observable<Long> deleteFriend(final User contact) {
        return ContactRpc.deleteFriend(contact.uin).map(new Function<Long, Long>() {
            @Override
            public Long apply(final Long uin) throws Exception {
                if (uin > 0) {
                    contactCache.removeFriend(contact.uin);
                    ContactRpc.removeLocal(contact);
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            ContactEvent.send(ContactEvent.ContactEventType.DeleteFriend, contact.uin);
                        }
                    });
                }
                return uin;
            }
        });
    }

    public void removeFromCache(long uin) {
        this.contactCache.unblockContact(uin);
    }

    /**
     * Merges into an existing friend entry or adds a new one, then links the user to a phone
     * contact with the same phone number, if any.
     */
    private void cacheUser(User user) {
        User cached = this.contactCache.friendsByUin.get(user.uin);
        if (cached == null) {
            this.contactCache.addContact(user);
        } else {
            cached.attach(user);
        }

        if (this.contactState.contactsByPhone.containsKey(user.phone)) {
            ContactRpc.mergePhoneContact(user, this.contactState.contactsByPhone.get(user.phone));
        }
    }

    /**
     * Same merge-or-add, but the existing entry is looked up in pendingFriendsByUin.
     */
    private void cacheFriend(User user) {
        User pending = this.contactCache.pendingFriendsByUin.get(user.uin);
        if (pending == null) {
            this.contactCache.addContact(user);
        } else {
            pending.attach(user);
        }
    }

    /**
     * With selected set, the server result is replaced by true and nothing local changes.
     * Otherwise adding sets contactStatus 5, caches, saves and posts ContactAddNew. Removing sets
     * contactStatus 1, drops the pending entry, local record and dialog, and posts DeleteFriend.
     */
    public Observable<Boolean> setFriendStatus(final boolean addStatus, final User user, final boolean selected) {
        return ContactRpc.setPublicChatRobotInterest(user.uin, addStatus).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean tf) throws Exception {
                if (selected) {
                    return true;
                }
                if (addStatus) {
                    user.contactStatus = 5;
                    DialogCenter.getInstance().updateUserFromContact(user);
                    cacheFriend(user);
                    ContactRpc.saveUser(user);
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            ContactEvent.send(ContactEvent.ContactEventType.ContactAddNew, user.uin);
                        }
                    });
                } else {
                    user.contactStatus = 1;
                    contactCache.removePendingFriend(user.uin);
                    ContactRpc.removeLocal(user);
                    DialogCenter.getInstance().deleteDialog(user.uin, 3);
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            ContactEvent.send(ContactEvent.ContactEventType.DeleteFriend, user.uin);
                        }
                    });
                }
                return tf;
            }
        });
    }

    public User getCachedUser(long uin) {
        return this.contactCache.blockedByUin.get(uin);
    }

    public Set<User> getFriendSet() {
        return contactCache.blockedUsers;
    }

    public User getStrangerById(long uin) {
        return contactCache.byUin.get(uin);
    }

    public Set<User> getBlockedSet() {
        return contactCache.extraContacts;
    }


    public Set<User> getRecentSet() {
        return contactCache.allContacts;
    }

    /**
     * Works on a copy so the cache is untouched; ids without a cached entry make remove(null),
     * which is a no-op. For example, five friends including 10000 leave four.
     */
    public Set<User> getOtherUsers() {
        Set<User> others = new HashSet<>(contactCache.friends);
        for (int i = 0; i < specialUserIds.length; ++i) {
            others.remove(contactCache.friendsByUin.get(specialUserIds[i]));
        }
        return others;
    }

    /**
     * Half-open range: 8000001000 is true, while 8000000999 and the special ids 8000000000 and
     * 8000000003 are false.
     */
    public boolean isPlatformId(long did) {
        return did >= 8000001000L && did < 90000000000L;
    }
}

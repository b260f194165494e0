package org.sydetix.contact.model;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;

/**
 * The contact lists held in memory, one User object per uin: friends (contact status 5), the
 * followed platform accounts among them, blocked users and users matched from the phone book.
 */
public class ContactCache {
    private static final ContactCache INSTANCE = new ContactCache();

    public final Map<Long, User> byUin = new ConcurrentHashMap<>();
    public final Map<String, User> byPhone = new ConcurrentHashMap<>();
    public final Map<Long, User> friendsByUin = new ConcurrentHashMap<>();
    public final Map<Long, User> pendingFriendsByUin = new ConcurrentHashMap<>();
    public final Map<Long, User> blockedByUin = new ConcurrentHashMap<>();
    public final Set<User> friends = ConcurrentHashMap.newKeySet();
    public final Set<User> pendingFriends = ConcurrentHashMap.newKeySet();
    public final Set<User> blockedUsers = ConcurrentHashMap.newKeySet();
    public final Set<User> extraContacts = ConcurrentHashMap.newKeySet();
    public final Set<User> allContacts = ConcurrentHashMap.newKeySet();

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    /**
     * Files the user under its uin and phone and into the lists its status puts it in. A user
     * already held is updated in place, keeping its blocked and phone-book marks, so each uin
     * keeps one object.
     */
    public synchronized User addContact(User user) {
        User held = byUin.get(user.uin);
        if (held == null) {
            held = user;
            byUin.put(user.uin, user);
        } else if (held != user) {
            boolean matched = held.isMatch;
            String number = held.numberInPhoneBook;
            held.attach(user);
            held.isBlock = user.isBlock || blockedByUin.containsKey(user.uin);
            held.isMatch = matched || user.isMatch;
            held.numberInPhoneBook = user.numberInPhoneBook == null ? number : user.numberInPhoneBook;
        }
        if (!TextUtils.isEmpty(held.phone)) {
            byPhone.put(held.phone, held);
        }
        if (held.isMatch) {
            extraContacts.add(held);
        }
        if (held.isBlock) {
            blockContact(held);
        } else if (held.contactStatus == 5) {
            allContacts.add(held);
            if (ContactManager.getInstance().isPlatformId(held.uin)) {
                pendingFriends.add(held);
                pendingFriendsByUin.put(held.uin, held);
            } else {
                friends.add(held);
                friendsByUin.put(held.uin, held);
            }
        }
        return held;
    }

    public User getContact(long uin) {
        return byUin.get(uin);
    }

    public User getPendingFriend(long uin) {
        return pendingFriendsByUin.get(uin);
    }

    public boolean isFriend(long uin) {
        return friendsByUin.containsKey(uin) || pendingFriendsByUin.containsKey(uin);
    }

    public boolean isBlocked(long uin) {
        return blockedByUin.containsKey(uin);
    }

    public synchronized void blockContact(User user) {
        user.isBlock = true;
        User held = byUin.get(user.uin);
        if (held == null) {
            held = user;
            byUin.put(user.uin, user);
        } else if (held != user) {
            held.attach(user);
        }
        blockedUsers.add(held);
        blockedByUin.put(held.uin, held);
        allContacts.remove(held);
    }

    /** Takes the user off the shown contact list; its friend record stays. */
    public synchronized void resetContactStatus(long uin) {
        User held = byUin.get(uin);
        if (held != null) {
            allContacts.remove(held);
        }
    }

    public synchronized void unblockContact(long uin) {
        User held = blockedByUin.remove(uin);
        if (held == null) {
            return;
        }
        blockedUsers.remove(held);
        held.isBlock = false;
        if (held.contactStatus == 5) {
            allContacts.add(held);
        } else if (!held.isMatch) {
            byUin.remove(uin);
        }
    }

    public synchronized void removeFriend(long uin) {
        User held = byUin.get(uin);
        friendsByUin.remove(uin);
        if (held != null) {
            held.contactStatus = 1;
            friends.remove(held);
            allContacts.remove(held);
        }
    }

    public synchronized void removePendingFriend(long uin) {
        User held = pendingFriendsByUin.remove(uin);
        if (held != null) {
            pendingFriends.remove(held);
            allContacts.remove(held);
        }
    }

    /** Empties the friend lists before they are filled again from the server. */
    public synchronized void removeFriends() {
        friends.clear();
        friendsByUin.clear();
        pendingFriends.clear();
        pendingFriendsByUin.clear();
        allContacts.clear();
    }

    public synchronized void clearAll() {
        removeFriends();
        byUin.clear();
        byPhone.clear();
        blockedUsers.clear();
        blockedByUin.clear();
        extraContacts.clear();
    }
}

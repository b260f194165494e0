package org.sydetix.contact.sync;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.MessageStore;
import org.sydetix.contact.model.ContactCache;
import org.sydetix.contact.model.ContactException;
import org.sydetix.contact.model.PhoneContact;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGRpcStructure;

/**
 * Contact requests to the server and the conversions and saves around them. A subclass loads the
 * friend list into the cache.
 */
public abstract class ContactRpc {

    public abstract Observable<ContactCache> fetchContacts(ContactCache cache);

    /** Copies a server user onto target, or onto a new User when target is null. */
    public static User fromProto(User target, SGRpcStructure.User proto) {
        User user = target == null ? new User() : target;
        user.uin = proto.getUid();
        user.nickName = proto.getNickName();
        user.langCode = proto.getLangCode();
        user.phone = proto.getPhone();
        user.smallAvatarUrl = proto.getSmallAvatarUrl();
        user.originalAvatarUrl = proto.getOriginalAvatarUrl();
        user.email = proto.getEmail();
        user.qrcodeString = proto.getQrcodeString();
        user.gender = (byte) proto.getGender();
        user.contactStatus = (byte) proto.getContactStatus();
        user.alias = proto.getAlias();
        user.aliasDesp = proto.getAliasDesp();
        user.aliasMobile = proto.getAliasMobileCount() == 0 ? null : JSON.toJSONString(new ArrayList<>(proto.getAliasMobileList()));
        user.userName = proto.getUserName();
        return user;
    }

    /**
     * Gives the user, and the cache's object for the same uin, its phone-book name and number,
     * marks it as matched and lists it among the matched users.
     */
    public static void mergePhoneContact(User user, PhoneContact contact) {
        User held = ContactCache.getInstance().byUin.get(user.uin);
        for (User target : new User[]{user, held}) {
            if (target != null) {
                target.isMatch = true;
                target.displayName = contact.displayName;
                target.numberInPhoneBook = contact.numberInPhoneBook;
            }
        }
        ContactCache.getInstance().extraContacts.add(held != null ? held : user);
    }

    /** Files the user in the cache again under its status, then merges the phone-book entry. */
    public static void bindPhone(User user, PhoneContact contact) {
        ContactCache.getInstance().addContact(user);
        mergePhoneContact(user, contact);
    }

    public static void saveContacts(ContactCache cache) {
        MessageStore.getInstance().saveUsers(new HashSet<>(cache.byUin.values()));
    }

    public static void saveUser(User user) {
        MessageStore.getInstance().saveUser(user);
    }

    public static void updateUser(User user) {
        MessageStore.getInstance().updateUser(user);
    }

    /** The user is no longer a friend: its stored row says so. */
    public static void removeLocal(User user) {
        user.contactStatus = 1;
        MessageStore.getInstance().updateUser(user);
    }

    /** Fills an empty cache from the stored friends; null when there is nothing to do. */
    public static Observable<ContactCache> loadContactsIfEmpty(final ContactCache cache) {
        if (!cache.byUin.isEmpty() || !CurrentUserManager.isLoggedIn()) {
            return null;
        }
        return Observable.fromCallable(new Callable<ContactCache>() {
            @Override
            public ContactCache call() {
                List<User> users = MessageStore.getInstance().getUnblockedContacts();
                for (User user : users) {
                    cache.addContact(user);
                }
                return cache;
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Adds uin as a friend; addType says where the user was found. Emits the user. */
    public static Observable<User> addFriend(final long uin, final int addType) {
        return Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(final ObservableEmitter<User> emitter) {
                SGContactRpc.AddFriendReq req = SGContactRpc.AddFriendReq.newBuilder()
                        .setDestUid(uin).setAddType(addType).build();
                NettyEndpoint.getInstance().sendMessage(req, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        if (response.errorCode == 0) {
                            emitter.onNext(fromProto(null, ((SGContactRpc.AddFriendResp) response.resp).getUser()));
                            emitter.onComplete();
                        } else {
                            emitter.onError(new ContactException(response.errorCode, errorMessage(response.errorCode)));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Emits uin once the server has deleted the friend, or 0 when it refused. */
    public static Observable<Long> deleteFriend(final long uin) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) {
                SGContactRpc.DelContactsReq req = SGContactRpc.DelContactsReq.newBuilder().setContactUid(uin).build();
                NettyEndpoint.getInstance().sendMessage(req, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response.errorCode == 0 ? uin : 0L);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Follows or unfollows a platform account; emits whether the server agreed. */
    public static Observable<Boolean> setPublicChatRobotInterest(final long uin, final boolean interest) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                SGContactRpc.UpdatePublicChatRobotInterestFlagReq req = SGContactRpc.UpdatePublicChatRobotInterestFlagReq.newBuilder()
                        .setRobotUid(uin).setInterestFlag(interest).build();
                NettyEndpoint.getInstance().sendMessage(req, new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        emitter.onNext(response.errorCode == 0);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    private static String errorMessage(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getErrorCode() == code) {
                return errorCode.getErrorMessage();
            }
        }
        return String.valueOf(code);
    }
}

/*
 * Wraps three requests sent over NettyEndpoint as RxJava Observables: fetch a profile by uid,
 * block a contact and unblock a contact. Each Observable builds its request only when subscribed,
 * sends it, and emits whatever the network callback returns through onNext. Subscription runs on
 * the io scheduler. The profile fetch leaves the observing thread to the caller, as
 * UserRequestActivity does by switching to the main thread. Block and unblock switch to the main
 * thread themselves and reduce the response to its error code. When that code is 0, they first
 * update the contact cache, the message store and the dialog list, and post events so that open
 * screens refresh.
 */
package org.sydetix.dao.user.rpc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.contacts.ContactManager;
import org.sydetix.contact.model.ContactEvent;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGUserRpc;

public class UserRpc {

    /**
     * Asks for the profiles of a single uid. The whole Response, with its error code and body, is
     * emitted so that the caller decides what success means.
     */
    public static Observable<Response<SGUserRpc.GetUserProfilesByUidsResp>> loadUserProfiles(final long userId) {
        Observable<Response<SGUserRpc.GetUserProfilesByUidsResp>> loadObservable =
                Observable.create(new ObservableOnSubscribe<Response<SGUserRpc.GetUserProfilesByUidsResp>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Response<SGUserRpc.GetUserProfilesByUidsResp>> e) throws Exception {
                        SGUserRpc.GetUserProfilesByUidsReq.Builder builder = SGUserRpc.GetUserProfilesByUidsReq.newBuilder();
                        builder.addUids(userId);

                        NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                            @Override
                            public void callback(final Response message) {
                                e.onNext(message);
                            }
                        });
                    }
                });

        return loadObservable.subscribeOn(Schedulers.io());
    }

    /**
     * Sends a block request with the block flag set and emits only the response's errorCode.
     */
    public static Observable<Integer> blockContact(final long uin) {
        Observable<Integer> blockObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                SGContactRpc.BlockContactsReq.Builder builder = SGContactRpc.BlockContactsReq.newBuilder();
                builder.setContactUid(uin);
                builder.setBlockFlag(true);

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(final Response message) {
                        e.onNext(message.errorCode);
                    }
                });
            }
        });

        // observeOn comes before map, so onBlockResult runs on the main thread and the store
        // updates and posts happen there.
        blockObservable = blockObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer code) throws Exception {
                        return onBlockResult(code);
                    }

                    // Local state changes only when result is 0. The user comes from
                    // ContactManager, or else is rebuilt from the DialogCenter record. If neither
                    // has the uin, the code is returned with nothing changed.
                    private int onBlockResult(int result) {
                        if (result == 0) {
                            User user = ContactManager.getInstance().getUserByUin(uin);

                            if (null == user) {
                                SGLocalRPC.LUser tempUser = DialogCenter.getInstance().getUser(uin);
                                if (null == tempUser) {
                                    return result;
                                }

                                user = new User();
                                user.uin = tempUser.uin;
                                user.nickName = tempUser.name;
                                user.alias = tempUser.alias;
                                user.smallAvatarUrl = tempUser.smallAvatarUrl;
                            }
                            // Calls saveUser and then removeUser for the same uin, then updates
                            // the message store copy and posts ContactsLoaded so contact lists
                            // reload.
                            ContactManager.getInstance().saveUser(user);
                            ContactManager.getInstance().removeUser(user.uin);

                            MessageStore.getInstance().updateUser(user);
                            ContactEvent.post(ContactEvent.ContactEventType.ContactsLoaded);

                            // Only when a dialog exists for the uin is it removed, its stored
                            // status set to 1, and a DialogChangeEvent of type 2 posted carrying
                            // the removed dialog.
                            LDialog lDialog = DialogCenter.getInstance().getDialog(uin);
                            if (lDialog != null) {
                                DialogCenter.getInstance().removeDialog(lDialog);

                                MessageStore.getInstance().updateDialogStatus(1, uin);
                                EventBus.getDefault().post(new DialogChangeEvent(uin, 2, lDialog));
                            }
                        }
                        return result;
                    }
                });
        return blockObservable;
    }

    /**
     * Sends the same block request with the flag cleared, but emits the whole Response so that the
     * map below can deal with a null reply.
     */
    public static Observable<Integer> unblockContact(final long uin) {
        Observable<Response<SGContactRpc.BlockContactsResp>> blockContactsRespObservable
                = Observable.create(new ObservableOnSubscribe<Response<SGContactRpc.BlockContactsResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<Response<SGContactRpc.BlockContactsResp>> e) throws Exception {
                SGContactRpc.BlockContactsReq.Builder builder = SGContactRpc.BlockContactsReq.newBuilder();
                builder.setContactUid(uin);
                builder.setBlockFlag(false);

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(final Response message) {
                        e.onNext(message);
                    }
                });
            }
        });


        Observable<Integer> blockObservable = blockContactsRespObservable
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response<SGContactRpc.BlockContactsResp>, Integer>() {
                    @Override
                    public Integer apply(Response<SGContactRpc.BlockContactsResp> resp) throws Exception {
                        // A null response becomes Integer.MIN_VALUE, which can never equal 0, so
                        // that path skips every local update.
                        int result = (null == resp) ? Integer.MIN_VALUE : resp.errorCode;

                        if (result == 0) {

                            // Unlike blockContact, this looks the user up through getCachedUser.
                            // It falls back to the DialogCenter record the same way and returns
                            // early when neither is found.
                            User user = ContactManager.getInstance().getCachedUser(uin);
                            if (null == user) {
                                SGLocalRPC.LUser tempUser = DialogCenter.getInstance().getUser(uin);
                                if (null == tempUser) {
                                    return result;
                                }

                                user = new User();
                                user.uin = tempUser.uin;
                                user.nickName = tempUser.name;
                                user.alias = tempUser.alias;
                                user.smallAvatarUrl = tempUser.smallAvatarUrl;
                            }

                            // On success the stored user is unblocked (or dropped) and the user
                            // leaves the cache before ContactsLoaded is posted.
                            MessageStore.getInstance().unblockUser(user.uin);
                            ContactManager.getInstance().removeFromCache(user.uin);
                            ContactEvent.post(ContactEvent.ContactEventType.ContactsLoaded);
                        }
                        return result;
                    }
                });
        return blockObservable;
    }
}

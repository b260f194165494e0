/*
 * Wraps two server requests as RxJava Observables: removing group admins and resolving a scanned
 * QR code. Each builds its protobuf request when subscribed, on an io thread. It then sends the
 * request through the shared NettyEndpoint and emits from the network callback.
 */
package org.sydetix.dao.common.text;

import com.google.protobuf.GeneratedMessageV3;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;

public class RpcHelper {
    /**
     * Emits the response body's error code when a body is present, otherwise the transport code.
     * There is no observeOn, so subscribers get the value on whichever thread runs the network
     * callback.
     */
    public static Observable<Integer> deleteGroupAdmins(final long groupId, final List<Long> memberUids) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> observableEmitter) throws Exception {
                SGGroupChatRpc.DeleteGroupChatAdminReq.Builder builder = SGGroupChatRpc.DeleteGroupChatAdminReq.newBuilder();
                builder.setGroupId(groupId);
                builder.addAllMemberUid(memberUids);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // Only when both the transport and the body report 0 is the group's dialog
                        // fetched or created and its details reloaded, and this happens before the
                        // code is emitted.
                        if (response.errorCode == 0) {
                            // The cast expects the body to be a DeleteGroupChatAdminResp.
                            if (response.resp != null && ((SGGroupChatRpc.DeleteGroupChatAdminResp) response.resp).getErrorCode() == 0) {
                                LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(groupId);
                                DialogCenter.getInstance().loadDialogDetail(dialog);
                            }
                        }
                        if (response.resp != null) {
                            observableEmitter.onNext(((SGGroupChatRpc.DeleteGroupChatAdminResp) response.resp).getErrorCode());
                        } else {
                            observableEmitter.onNext(response.errorCode);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A type of 10 sends a user QR-code lookup; every other value sends a group QR-code lookup.
     */
    public static Observable<Response> scanQrcode(final String qrcode, final byte type) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(final ObservableEmitter<Response> observableEmitter) throws Exception {
                GeneratedMessageV3.Builder builder;
                if (10 == type) {
                    SGContactRpc.ScanUserQrcodeReq.Builder userBuilder = SGContactRpc.ScanUserQrcodeReq.newBuilder();
                    userBuilder.setQrcodeString(qrcode);
                    builder = userBuilder;
                } else {
                    SGGroupChatRpc.ScanGroupQrcodeNewReq.Builder groupBuilder = SGGroupChatRpc.ScanGroupQrcodeNewReq.newBuilder();
                    groupBuilder.setQrcodeString(qrcode);
                    builder = groupBuilder;
                }

                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        // The raw Response is passed on unchecked, and observeOn delivers it on
                        // the Android main thread.
                        observableEmitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Builds protobuf requests for private audio calls, each addressed by a destination id, and sends
 * them through the shared NettyEndpoint instance. Starting a call is wrapped in an Observable so
 * the caller receives the server response. Timeout, cancel and reject are sent with no callback
 * and return nothing.
 */
package org.sydetix.dao.videocall.rpc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGPrivateChatRpc;

public class PrivateAudioCallRpc {

    public static Observable<Response> startAudioCall(long destId) {
        // Nothing is built or sent until something subscribes. subscribeOn moves that work onto an
        // IO scheduler thread. Each call returns a new Observable, so subscribing twice sends two
        // requests.
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                SGPrivateChatRpc.StartPrivateAudioCallReq.Builder builder = SGPrivateChatRpc.StartPrivateAudioCallReq.newBuilder();
                builder.setDestId(destId);
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response res) {
                        // Each response handed to the callback is forwarded with onNext; this code
                        // emits no completion or error.
                        emitter.onNext(res);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The tocken argument is sent as the channel key; the null callback means no reply is
     * observed.
     */
    public static void timeOutAudioCall(String tocken, String channelName, long destId) {
        SGPrivateChatRpc.TimeOutPrivateAudioCallReq.Builder builder = SGPrivateChatRpc.TimeOutPrivateAudioCallReq.newBuilder();
        builder.setDestId(destId);
        builder.setChannelKey(tocken);
        builder.setChannelName(channelName);
        NettyEndpoint.getInstance().sendMessage(builder.build(), null);
    }

    public static void cancelAudioCall(String tocken, String channelName, long destId) {
        SGPrivateChatRpc.CancelPrivateAudioCallReq.Builder builder = SGPrivateChatRpc.CancelPrivateAudioCallReq.newBuilder();
        builder.setDestId(destId);
        builder.setChannelKey(tocken);
        builder.setChannelName(channelName);
        NettyEndpoint.getInstance().sendMessage(builder.build(), null);
    }

    public static void rejectAudioCall(String tocken, String channelName, long destId) {
        SGPrivateChatRpc.RejectPrivateAudioCallReq.Builder builder = SGPrivateChatRpc.RejectPrivateAudioCallReq.newBuilder();
        builder.setChannelKey(tocken);
        builder.setChannelName(channelName);
        builder.setDestId(destId);
        NettyEndpoint.getInstance().sendMessage(builder.build(), null);
    }
}

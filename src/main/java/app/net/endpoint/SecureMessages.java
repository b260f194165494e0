/*
 * Builds, encrypts, sends and decodes protobuf envelopes for the socket channel. send wraps a
 * pending message's request bytes in an SGNetworkRequest from buildRequest, turns it into an
 * XLSecureMessage with encodeMessage, and hands it to NettyClient. Encryption and decryption use
 * the AES key and IV held by HandshakeLayer, so encrypted traffic relies on a completed handshake.
 * When a send fails, a reconnect command is posted to the shared dispatcher.
 */
package app.net.endpoint;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.NettyClient;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.telegram.sgnet.SGNetworkMessage;

/**
 * 消息的编码，解码
 */

public class SecureMessages {
    /**
     * Cached platform value, looked up on the first buildRequest; if the lookup returns 0, it is
     * repeated on the next call.
     */
    private static int app_platform = 0;

    interface SendCallback {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    /**
     * Fills the envelope header from the endpoint, the current user and the device, with the
     * protocol version fixed at 2; the caller adds the body and builds the request.
     */
    public static SGNetworkMessage.SGNetworkRequest.Builder buildRequest(long seq, long destId) {
        SGNetworkMessage.SGNetworkRequest.Builder request = SGNetworkMessage.SGNetworkRequest.newBuilder();
        request.setMessageSeq(seq);
        request.setDeviceId(NettyEndpoint.getInstance().getSessionId());
        request.setSessionId(NettyEndpoint.getInstance().getRequestTimeout());
        request.setUid(CurrentUserManager.getInstance().getUin());
        if (app_platform == 0) {
            app_platform = DensityUtil.getAppPlatform(SGApplication.appContext);
        }
        request.setProtocolVersion(2);
        request.setDestId(destId);
        request.setDeviceCode(DensityUtil.getDeviceCode(SGApplication.appContext));
        return request;
    }

    public static SGNetworkMessage.SGNetworkResponse parseResponse(XLSecureMessage secureMessage, boolean respEncrypted) throws InterruptedException {
        byte[] content;
        // When respEncrypted is set, the whole byte array is decrypted with the handshake key and
        // IV before parsing.
        if (respEncrypted) {
            String authKey = HandshakeLayer.getInstance().getAuthKey();
            String authKeyIv = HandshakeLayer.getInstance().getAuthKeyIv();
            content = AesUtil.decrypt(secureMessage.byteArray, authKey, authKeyIv);
        } else {
            content = secureMessage.byteArray;
        }
        // A null decrypt result and malformed protobuf both end in null, so callers must treat
        // null as an unreadable response.
        if (content == null) {
            return null;
        } else {
            try {
                return SGNetworkMessage.SGNetworkResponse.parseFrom(content);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public static XLSecureMessage encodeMessage(int code, SGNetworkMessage.SGNetworkRequest request, boolean encrypt) throws InterruptedException {
        XLSecureMessage secureMessage = new XLSecureMessage();
        secureMessage.cmdId = code;
        // The request is serialized first and, when encrypt is set, the whole serialized form is
        // encrypted, which is the reverse of parseResponse's decrypt-then-parse order.
        byte[] body = request.toByteArray();

        if (encrypt) {
            String authKey = HandshakeLayer.getInstance().getAuthKey();
            String authKeyIv = HandshakeLayer.getInstance().getAuthKeyIv();
            body = AesUtil.encrypt(body, authKey, authKeyIv);
        }
        secureMessage.byteArray = body;

        return secureMessage;
    }

    public static void send(PendingMessage pendingMessage, final SendCallback callback) throws InterruptedException {
        long messageSeq = pendingMessage.getMessageSeq();
        long sessionId = pendingMessage.getHeader().destId;
        SGNetworkMessage.SGNetworkRequest.Builder reqBuilder = SecureMessages.buildRequest(messageSeq, sessionId);
        // The inner request's bytes become the envelope body, and the header's destId becomes the
        // envelope's destination.
        reqBuilder.setBody(ByteString.copyFrom(pendingMessage.getHeader().request.toByteArray()));
        SGNetworkMessage.SGNetworkRequest request = reqBuilder.build();
        // The encoded result is stored on the pending message because NettyClient.sendMessage
        // receives the PendingMessage, not the bytes.
        pendingMessage.secureMessage = SecureMessages.encodeMessage(pendingMessage.errorCode, request, pendingMessage.reqEncrypted);
        ChannelFuture f = NettyClient.getInstance().sendMessage(pendingMessage);
        if (callback != null && f != null) {
            f.addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) throws Exception {
                    if (future != null) {
                        if (future.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            Throwable throwable = future.cause();
                            //发送异常时加入重连
                            if (throwable != null) {
                                String error = "消息发送失败，io异常:" + throwable.toString();
                                DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(),
                                        1, true, TaskId.SendMsg, error);
                            }

                            callback.onFailure(throwable);
                        }
                    }
                }
            });
        }
        //未能发送且连接不可用、也不是服务器断开时重连
        if (f == null && !SocketLayerImpl.getInstance().checkConnectIsOk() && !SocketLayerImpl.getInstance().isShutdownByServer()) {
            String error = "消息发送失败，sendMessage null";
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(),
                    3, false, TaskId.SendMsg, error);
        }
    }
}

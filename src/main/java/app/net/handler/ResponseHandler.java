/*
 * Pairs outgoing requests with their server replies by message sequence in a Netty duplex handler.
 * write records each PendingMessage that has a positive sequence in pendingRequests and sends only
 * its secureMessage downstream. channelRead decrypts and parses each inbound XLSecureMessage. It
 * then either fills the matching pending request with the parsed response or wraps a server push
 * in a new PendingMessage, and passes the result to the next inbound handler. Both directions
 * update the static lastActivityTime.
 */
package app.net.handler;

import androidx.collection.LongSparseArray;

import com.google.protobuf.Message;

import io.netty.channel.ChannelPromise;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import app.net.endpoint.HandshakeLayer;
import app.net.endpoint.PendingMessage;
import app.net.endpoint.SecureMessages;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.store.ParserStore;
import org.telegram.sgnet.SGNetworkMessage;

/**
 * 1. 如果 响应 有对应的request 在pendingRequests 上则发起callback
 * 2. 如果没有对应的请求，则是 服务端主动发送的消息
 */
@ChannelHandler.Sharable
public class ResponseHandler extends ChannelDuplexHandler {
    private static final String TAG = "a";

    /**
     * Wall-clock milliseconds of the last read or write; the field is static, so every instance
     * and channel writes to the same value.
     */
    public static long lastActivityTime = 0;

    //正在请求的消息
    private LongSparseArray<PendingMessage> pendingRequests = new LongSparseArray();

    public ResponseHandler() {
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        lastActivityTime = System.currentTimeMillis();
        // Expects an earlier handler to have produced an XLSecureMessage; any other type throws
        // ClassCastException.
        XLSecureMessage xlSecureMessage = (XLSecureMessage) msg;
        int commandId = xlSecureMessage.getCmdId();
        SGNetworkMessage.SGNetworkResponse sgresponse;
        try {
            // 握手回包
            if (commandId == 268468227 || commandId == 268468228) {
                sgresponse = SecureMessages.parseResponse(xlSecureMessage, false);
            } else {
                // Once HandshakeLayer holds an auth key, other commands parse with the true flag;
                // the two handshake command ids always use false, whether or not a key exists.
                if (HandshakeLayer.getInstance().hasAuthKey()) {
                    sgresponse = SecureMessages.parseResponse(xlSecureMessage, true);
                } else {
                    sgresponse = SecureMessages.parseResponse(xlSecureMessage, false);
                }
            }
            // A null parse result drops the frame without forwarding anything.
            if (sgresponse == null) {
                return;
            }
            Message resp = ParserStore.getInstance().parseResponse(sgresponse.getBody().toByteArray(), commandId, null);
            LogUtils.debug(TAG, "[Received]  after decrypt : " + ParserStore.getInstance().describeCmd(commandId) + "resp:" + resp.toString());

            // The reply's sequence picks the request, which is then removed, so a second reply
            // with the same sequence takes the push branch.
            PendingMessage pendingMessage = pendingRequests.get(sgresponse.getMessageSeq());
            if (pendingMessage != null) {
                pendingRequests.remove(pendingMessage.getMessageSeq());
                // When hasHandlerCallback() is true the reply is logged and discarded instead of
                // forwarded.
                if (pendingMessage.hasHandlerCallback()) {
                    String log = LogUtils.error(pendingMessage.getLogTag(), " MsgHandler 收到服务器消息 但是请求已经处理过回调callback，丢弃服务器结果." + ParserStore.getInstance().describeCmd(pendingMessage.errorCode) + " ret errorCode: " + pendingMessage.resultCode);
                    LogCache.getInstance().appendToItem(pendingMessage.getLogTag(), log);
                    ctx.flush();
                    return;
                }

                pendingMessage.response = resp;
                String log = LogUtils.debug(pendingMessage.getLogTag(), " MsgHandler 收到服务器消息 开始处理回调callback.");
                LogCache.getInstance().appendToItem(pendingMessage.getLogTag(), log);
            } else {//接收推送的请求
                // errorCode carries the command id here, and SysMsgHandler reads it to dispatch
                // the push.
                pendingMessage = new PendingMessage(null);
                pendingMessage.errorCode = commandId;
                pendingMessage.uin = sgresponse.getUid();
                pendingMessage.setMessageSeq(sgresponse.getMessageSeq());
                pendingMessage.response = resp;
            }
            //传递到 业务层处理
            ctx.fireChannelRead(pendingMessage);
        } catch (InterruptedException e) {
            e.printStackTrace();
            ctx.flush();
        }

    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        lastActivityTime = System.currentTimeMillis();
        PendingMessage pendingMessage = (PendingMessage) msg;
        // A sequence of 0 or less is sent without being registered, so no reply can be matched to
        // it.
        if (pendingMessage.getMessageSeq() > 0) {
            pendingRequests.put(pendingMessage.getMessageSeq(), pendingMessage);
        }
        // Only the wrapped secureMessage continues down the outbound pipeline, with the caller's
        // promise.
        ctx.write(pendingMessage.secureMessage, promise);
    }


}

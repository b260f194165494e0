/*
 * Acts as the last inbound stage, dispatching each PendingMessage from ResponseHandler by the
 * command id held in errorCode. Recognised ids go to heartbeat bookkeeping, gateway list updates,
 * MessageTaskManager tasks, HandshakeLayer handshake steps, EventBus typing events or a forced
 * logout. Any other reply that has a callback is handed to submitProcess. The handler also drives
 * keep-alive: on an all-idle event it sends a ping and schedules a check 10 seconds later. Each
 * path that finds the ping still pending posts a reconnect.
 */
package app.net.handler;

import com.google.protobuf.Message;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.net.endpoint.HandshakeLayer;
import app.net.endpoint.PendingMessage;
import app.net.endpoint.Response;

import org.sydetix.chat.event.TypingEvent;
import org.sydetix.applog.MessageTaskManager;
import org.sydetix.applog.PushMessageHandler;
import org.sydetix.dao.login.countrydata.LoginManager;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.store.ParserStore;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGUserRpc;

/**
 * 系统的消息处理
 */
@ChannelHandler.Sharable
public class SysMsgHandler extends SimpleChannelInboundHandler<PendingMessage> {

    /**
     * The timeout check for the last ping sent, cancelled by the heartbeat reply; this one field
     * is shared by every channel that uses the same sharable instance.
     */
    private ScheduledFuture pingTimeoutTask;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, PendingMessage pendingMessage) throws Exception {
        int commandId = pendingMessage.errorCode;
        Message msg = pendingMessage.response;
        // A message without a parsed response is flushed and dropped before any logging or
        // dispatch.
        if (msg == null) {
            ctx.flush();
            return;
        }
        String log = LogUtils.info(pendingMessage.getLogTag(), "[SysMsgHandler Received] 收到回包: req:" + ParserStore.getInstance().describeCmd(commandId));
        // Entries with sequence 0 are written to the log but not appended to their LogCache item.
        if (pendingMessage.getMessageSeq() != 0) {
            LogCache.getInstance().appendToItem(pendingMessage.getLogTag(), log);
        }

        if (commandId == 268468225) {
            // 心跳回包
            HandshakeLayer.getInstance().clearPingPending();
            if (pingTimeoutTask != null && !pingTimeoutTask.isDone()) {
                pingTimeoutTask.cancel(false);
            }
        } else if (commandId == 1073905667) {
            SGUserRpc.GetGatewayIpListResp resp = (SGUserRpc.GetGatewayIpListResp) msg;
            // HandshakeLayer's gateway settings are updated from the list in this reply.
            HandshakeLayer.getInstance().updateDcSettings(resp);
            LogUtils.error("netlog", "GetGatewayIpListRespCmdId_VALUE");
        } else if (commandId == 1610711040) {
            // 有新消息
            LogUtils.error("rd96", "有新消息 NewMessageNotificationRespCmdId_VALUE：：" + commandId);
            SGPrivateChatRpc.NewMessageNotificationResp resp = (SGPrivateChatRpc.NewMessageNotificationResp) msg;
            MessageTaskManager.getInstance().notifyNewMessage(resp);
        } else if (commandId == 1610715135) {
            // 通知栏的新消息
            LogUtils.error("rd96", "通知栏的新消息 NewMessagePushRespCmdId_VALUE：：" + commandId);
            SGPrivateChatRpc.NewMessagePushResp resp = (SGPrivateChatRpc.NewMessagePushResp) msg;
            LogUtils.error("rd96", "通知栏的新消息 NewMessagePushRespCmdId_VALUE：：" + msg.toString());
            // This command and the next two are each wrapped in a PushMessageHandler and given to
            // submitReceiveTask instead of being handled inline.
            MessageTaskManager.getInstance().submitReceiveTask(new PushMessageHandler(resp));
        } else if (commandId == 268468231) {
            // 退出登录
            SGBaseRpc.SignOutNotificationResp resp = (SGBaseRpc.SignOutNotificationResp) msg;
            LogUtils.error("rd96", "退出登录 SignOutNotificationRespCmdId_VALUE：：" + commandId);
            MessageTaskManager.getInstance().submitReceiveTask(new PushMessageHandler(resp));
        } else if (commandId == 268468229) {
            // 多客户端下线
            MessageTaskManager.getInstance().submitReceiveTask(new PushMessageHandler(msg));
            LogUtils.error("rd96", "多客户端下线 SessionKilledNotificationRespCmdId_VALUE：：" + commandId + " / " + msg.toString());
        } else if (commandId == 268468227) { // 握手协议
            // Both handshake replies advance HandshakeLayer; ResponseHandler parsed them with the
            // false flag whatever the auth key state.
            HandshakeLayer.getInstance().onHandshakeResp((SGBaseRpc.HandshakeResp) msg);
        } else if (commandId == 268468228) {
            HandshakeLayer.getInstance().onConfirmHandshakeResp((SGBaseRpc.ConfirmHandshakeResp) msg);
        } else if (commandId == 1610715134) {
            SGPrivateChatRpc.StartTypingPrivateChatMessagePushResp resp = (SGPrivateChatRpc.StartTypingPrivateChatMessagePushResp) msg;
            // The boolean is true for the Start responses and false for the End ones; only group
            // start events carry a nickName, and the rest pass an empty string.
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypingEvent(resp.getDestId(), "", true));
        } else if (commandId == 1610715133) {
            SGPrivateChatRpc.EndTypingPrivateChatMessagePushResp resp = (SGPrivateChatRpc.EndTypingPrivateChatMessagePushResp) msg;
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypingEvent(resp.getDestId(), "", false));
        } else if (commandId == 1610780670) {
            SGGroupChatRpc.StartTypingGroupChatMessagePushResp resp = (SGGroupChatRpc.StartTypingGroupChatMessagePushResp) msg;
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypingEvent(resp.getGroupId(), resp.getNickName(), true));
        } else if (commandId == 1610780669) {
            SGGroupChatRpc.EndTypingGroupChatMessagePushResp resp = (SGGroupChatRpc.EndTypingGroupChatMessagePushResp) msg;
            org.greenrobot.eventbus.EventBus.getDefault().post(new TypingEvent(resp.getGroupId(), "", false));
        } else if(commandId == 805408767){
            //自动封号推送
            LogUtils.error("rd96","封号通知   UserFrozenToLoginRespCmdId_VALUE :::" +commandId);
            SGUserRpc.UserFrozenToLoginResp resp = (SGUserRpc.UserFrozenToLoginResp) msg;

            // Logs out with the freeze type taken from the push; false and 1 are passed as they
            // stand.
            LoginManager.logoutWithoutCallback(false,(byte)1,resp.getFrozenType());
        } else {
            //其他的消息, 如果有回调callback则接入业务层处理.
            if (pendingMessage.callback != null) {
                MessageTaskManager.getInstance().submitProcess(new Runnable() {
                    @Override
                    public void run() {
                        String log;
                        try {
                            log = LogUtils.info(pendingMessage.getLogTag(), " AppMsgHandler MsgProcessTask 开始处理消息");
                            LogCache.getInstance().appendToItem(pendingMessage.getLogTag(), log);
                            Response callbackResult = new Response(0, pendingMessage.response);
                            pendingMessage.callback.callback(callbackResult);
                        } catch (Exception ex) {
                            log = LogUtils.errorWithTrace(pendingMessage.getLogTag(), " AppMsgHandler MsgProcessTask 处理消息失败!!! ", ex);
                            LogCache.getInstance().appendToItem(pendingMessage.getLogTag(), log);
                        }

                    }
                });
            }
        }
        // A flush follows every dispatched message, so writes queued during handling are sent.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Any exception reaching this handler closes the channel.
        cause.printStackTrace();
        ctx.close();
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof io.netty.handler.timeout.IdleStateEvent) {
            io.netty.handler.timeout.IdleStateEvent e = (io.netty.handler.timeout.IdleStateEvent) evt;
            // ALL_IDLE fires when no reads and no writes happened within the IdleStateHandler's
            // configured time.
            if (e.state() == io.netty.handler.timeout.IdleState.ALL_IDLE) {//读写超时
                try {
                    // With no ping pending, one is sent and a check is scheduled 10 seconds out
                    // that reconnects unless the heartbeat reply cleared the flag. A ping still
                    // pending from an earlier idle period means the reconnect is posted at once.
                    if (!HandshakeLayer.getInstance().isPingPending()) {
                        final PendingMessage pendingMessage = HandshakeLayer.getInstance().sendPing();
                        // The returned future is kept so that the heartbeat reply can cancel this
                        // check.
                        pingTimeoutTask = SocketDispatcherImpl.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                if (HandshakeLayer.getInstance().isPingPending()) {
                                    //超时未收到Ping 的回包
                                    String log = LogUtils.error("SysMsgHandler", "reconnect service !!! because ping-pong response timeout 1 msgSeq:" + pendingMessage.getMessageSeq());
                                    LogCache.getInstance().log("SysMsgHandler", log);
                                    // Both timeout paths post the same reconnect, passing 2, true,
                                    // TaskId.Ping and a reason text.
                                    DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2, true, TaskId.Ping, "ping包不回，重连");
                                }
                            }
                        }, 10, TimeUnit.SECONDS);
                    } else {
                        //超时未收到Ping 的回包
                        String log = LogUtils.error("SysMsgHandler", "reconnect service !!! because ping-pong response timeout 2");
                        LogCache.getInstance().log("SysMsgHandler", log);
                        DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2, true, TaskId.Ping, "ping包不回，重连");
                    }

                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // The flush runs for every IdleStateEvent, including reader-idle and writer-idle
            // events that send nothing.
            ctx.flush();
        }
    }
}

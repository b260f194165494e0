/*
 * Netty handler that decides whether to reconnect when the channel closes. exceptionCaught only
 * logs and sets a flag. channelInactive reads that flag and the socket layer's client-shutdown
 * state, then takes one of three paths: post a reconnect with interval 3 after an error, post one
 * with a growing interval after a server-side close, or do nothing after a client close.
 * channelActive clears the flag on each new connection.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;

@ChannelHandler.Sharable
public class ReconnectHandler extends ChannelDuplexHandler {
    private static final String TAG = "ReconnectHandler";
    /**
     * Shared by every channel that uses this Sharable instance. It is set in exceptionCaught and
     * consumed in channelInactive.
     */
    private boolean isShutdownByException = false;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        isShutdownByException = false;
        LogUtils.error(" channelActive: ----------------------------- 连接成功！");
    }

    @Override
    public void channelInactive(ChannelHandlerContext context) throws Exception {
        InetSocketAddress inetSocketAddress = (InetSocketAddress) context.channel().remoteAddress();
        LogUtils.info(" channelInactive: " + inetSocketAddress.getAddress().getHostName() + ":" + inetSocketAddress.getPort() + " 连接断开！");
        if (isShutdownByException) {
            LogUtils.info(" 由于异常导致网络连接断开，需要重连  -------> reconnect!!!!!");
            SocketLayerImpl.getInstance().shutdownSocket();
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 3, false, TaskId.Socket, "连接异常，重连");
            isShutdownByException = false;
        } else if (!SocketLayerImpl.getInstance().isShutdownByClient()) { // 服务器主动断开
            int shutdownByServerCounts = SocketLayerImpl.getInstance().addShutdownByServerCounts();
            SocketLayerImpl.getInstance().shutdownSocket();
            // The interval is the server-close count squared, capped at 180. Counts of 1, 5 and 13
            // give 1, 25 and 169; from 14 on it stays at 180.
            int tryspeed = (int) Math.pow(shutdownByServerCounts, 2);
            if (tryspeed > 180) tryspeed = 180;
            LogUtils.info(" 由于服务器网络连接断开，需要重连  -------> reconnect!!!!! " + "shutdownByServerCounts: " + shutdownByServerCounts + " connect interval: " + tryspeed);
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), tryspeed, false, TaskId.ServerStop, "连接异常，服务器主动断开重连");
        } else {
            LogUtils.info(" 由于客服端主动网络连接断开，不需要重连  -------> ");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        LogUtils.error(TAG, " exceptionCaught: -------------------> 连接异常 ", cause);
        // The exception is not passed on to later handlers in the pipeline.
        isShutdownByException = true;
    }

}

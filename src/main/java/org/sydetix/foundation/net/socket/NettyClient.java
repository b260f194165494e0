/*
 * Singleton wrapper around a Netty Bootstrap backed by one NIO event-loop thread. That thread runs
 * the socket I/O and also the tasks given to submit. init must run before doConnect, because
 * connect uses the bootstrap it builds. doConnect starts an asynchronous connect, and its listener
 * stores the channel and updates the flags on completion. sendMessage writes to that channel, and
 * shutdownSocket closes it and clears the flags.
 */
package org.sydetix.foundation.net.socket;

import androidx.annotation.Nullable;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.handler.FrameDecoder;
import org.sydetix.foundation.net.socket.handler.FrameEncoder;
import org.sydetix.foundation.net.socket.handler.ReconnectHandler;

/**
 * 中间层，负责与 netty 打交道，不持有任何上层实例
 */

public class NettyClient {
    private Bootstrap bootstrap;
    private NioEventLoopGroup workGroup = new NioEventLoopGroup(1);
    private io.netty.channel.socket.SocketChannel socketChannel;
    private long lastConnectTime;
    /**
     * volatile because the connect listener updates these on the event-loop thread while other
     * threads read them.
     */
    private volatile boolean isConnected = false;
    private volatile boolean isConnecting = false;

    private SocketAddress currentSocketAddress;

    private NettyClient() {
    }

    public static NettyClient getInstance() {
        return Holder.INSTANCE;
    }

    boolean checkConnectIsOk() {
        return socketChannel != null && socketChannel.isActive();
    }

    /**
     * Each new channel gets its pipeline in a fixed order: the idle detector, FrameDecoder,
     * FrameEncoder, ReconnectHandler, then the manager's handlers in the order returned. A null
     * manager leaves only the four built-in handlers. If setup throws, the event-loop group is
     * shut down.
     */
    public void init(@Nullable ChannelHandlerManager channelHandlerManager) {
        try {
            bootstrap = new Bootstrap();
            bootstrap.group(workGroup);
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10 * 1000);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.channel(NioSocketChannel.class);

            bootstrap.handler(new ChannelInitializer<io.netty.channel.socket.SocketChannel>() {
                @Override
                protected void initChannel(io.netty.channel.socket.SocketChannel ch) throws Exception {
                    ChannelPipeline pipeline = ch.pipeline();
                    // Reader and writer idle checks are disabled (0); an all-idle event fires
                    // after 60 seconds with neither reads nor writes.
                    pipeline.addLast(new io.netty.handler.timeout.IdleStateHandler(0, 0, 60));
                    pipeline.addLast(new FrameDecoder());
                    pipeline.addLast(new FrameEncoder());
                    pipeline.addLast(new ReconnectHandler());

                    if (channelHandlerManager != null) {
                        for (ChannelHandler channelHandler : channelHandlerManager.getAllHandler()) {
                            pipeline.addLast(channelHandler);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            workGroup.shutdownGracefully();
        }
    }

    /**
     * Returns null without connecting while already connected or while a connect is in flight, so
     * callers must null-check. Otherwise it returns the pending future at once, before the outcome
     * is known.
     */
    ChannelFuture doConnect(SocketAddress socketAddress) throws InterruptedException {
        if (isConnected() || isConnecting) {
            LogUtils.error("drop this connect action!!! because is already connected to server: { " + currentSocketAddress.toString() + " } ...");
            return null;
        }

        currentSocketAddress = socketAddress;
        // The flag is raised before connect is called, so a second call that arrives before the
        // listener runs is rejected.
        isConnecting = true;
        lastConnectTime = System.currentTimeMillis();

        LogUtils.error("connected to server: { " + currentSocketAddress.toString() + " } ...");
        ChannelFuture connectFuture = bootstrap.connect(currentSocketAddress.getIp(), currentSocketAddress.getPort());

        connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    socketChannel = (io.netty.channel.socket.SocketChannel) future.channel();

                    LogUtils.error("connected to server: { " + socketChannel.remoteAddress().toString() + " } ...ok");
                    isConnected = true;
                } else {
                    LogUtils.error("connected to server { " + currentSocketAddress.toString() + " }...fail");
                    // Clearing the channel on failure makes sendMessage return null instead of
                    // writing to a dead channel.
                    socketChannel = null;
                    isConnected = false;
                }
                // Cleared in both branches, so a failed attempt does not block the next doConnect.
                isConnecting = false;
            }
        });
        return connectFuture;
    }

    io.netty.util.concurrent.Future<?> submit(Runnable task) {
        return workGroup.submit(task);
    }

    ScheduledFuture<?> submit(Runnable task, long delay, TimeUnit unit) {
        return workGroup.schedule(task, delay, unit);
    }

    /**
     * The flags are cleared first and the reference is dropped even when close throws; such an
     * error is only printed.
     */
    void shutdownSocket() {
        isConnecting = false;
        isConnected = false;
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        socketChannel = null;
    }

    boolean isConnected() {
        // True when the listener marked success or when a channel is still active, so a live
        // channel counts as connected even if the flag is false.
        return isConnected || socketChannel != null && socketChannel.isActive();
    }

    boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Sends nothing and returns null when there is no channel or msg is null; otherwise it returns
     * the write future.
     */
    public <T> ChannelFuture sendMessage(T msg) throws InterruptedException {
        if (socketChannel == null || msg == null) {
            return null;
        }

        return socketChannel.writeAndFlush(msg);
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, creating the
     * single instance lazily and exactly once.
     */
    static class Holder {
        static final NettyClient INSTANCE = new NettyClient();
    }
}

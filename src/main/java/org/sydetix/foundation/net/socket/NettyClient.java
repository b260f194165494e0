package org.sydetix.foundation.net.socket;

import androidx.annotation.Nullable;

import f.b.a.c_2;
import f.b.c.b1.d_2;
import f.b.c.c1.f.b;
import f.b.c.i_2;
import f.b.c.j_2;
import f.b.c.k_2;
import f.b.c.q;
import f.b.c.s;
import f.b.c.x;
import f.b.f.x.a0;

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
    private c_2 bootstrap;
    private d_2 workGroup = new d_2(1);
    private f.b.c.c1.d_2 socketChannel;
    private long lastConnectTime;
    /**
     * Volatile because the connect listener sets these flags while other threads read them.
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

    public void init(@Nullable ChannelHandlerManager channelHandlerManager) {
        try {
            bootstrap = new c_2();
            bootstrap.j(workGroup);
            bootstrap.q(s.i, 10 * 1000);
            bootstrap.q(s.s, true);
            bootstrap.c(b.class);

            // Handlers run in the order added. Caller handlers come after the four built-in ones,
            // in getAllHandler order. A null manager adds none.
            bootstrap.l(new q<f.b.c.c1.d_2>() {
                @Override
                protected void initChannel(f.b.c.c1.d_2 ch) throws Exception {
                    x pipeline = ch.i();
                    pipeline.K(new f.b.d.b.c_2(0, 0, 60));
                    pipeline.K(new FrameDecoder());
                    pipeline.K(new FrameEncoder());
                    pipeline.K(new ReconnectHandler());

                    if (channelHandlerManager != null) {
                        for (k_2 channelHandler : channelHandlerManager.getAllHandler()) {
                            pipeline.K(channelHandler);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            workGroup.M();
        }
    }

    /**
     * Returns null when already connected or connecting, so callers must check for null.
     */
    i_2 doConnect(SocketAddress socketAddress) throws InterruptedException {
        if (isConnected() || isConnecting) {
            LogUtils.error("drop this connect action!!! because is already connected to server: { " + currentSocketAddress.toString() + " } ...");
            return null;
        }

        currentSocketAddress = socketAddress;
        // Set before the connect call so a second doConnect made while this one is pending is
        // dropped.
        isConnecting = true;
        lastConnectTime = System.currentTimeMillis();

        LogUtils.error("connected to server: { " + currentSocketAddress.toString() + " } ...");
        i_2 connectFuture = bootstrap.A(currentSocketAddress.getIp(), currentSocketAddress.getPort());

        // Both outcomes clear isConnecting. socketChannel is set only on success.
        connectFuture.a_5(new j_2() {
            @Override
            public void operationComplete(i_2 future) throws Exception {
                if (future.u()) {
                    socketChannel = (f.b.c.c1.d_2) future.c();

                    LogUtils.error("connected to server: { " + socketChannel.b().toString() + " } ...ok");
                    isConnected = true;
                } else {
                    LogUtils.error("connected to server { " + currentSocketAddress.toString() + " }...fail");
                    socketChannel = null;
                    isConnected = false;
                }
                isConnecting = false;
            }
        });
        return connectFuture;
    }

    /**
     * Tasks go to workGroup, the same group given to the bootstrap in init.
     */
    f.b.f.x.q<?> submit(Runnable task) {
        return workGroup.submit(task);
    }

    a0<?> submit(Runnable task, long delay, TimeUnit unit) {
        return workGroup.schedule(task, delay, unit);
    }

    /**
     * The flags are cleared and socketChannel set to null even if close throws.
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

    /**
     * Counts as connected if the flag is set or the channel is still active.
     */
    boolean isConnected() {
        return isConnected || socketChannel != null && socketChannel.isActive();
    }

    boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Returns null without sending when there is no channel or msg is null.
     */
    public <T> i_2 sendMessage(T msg) throws InterruptedException {
        if (socketChannel == null || msg == null) {
            return null;
        }

        return socketChannel.t(msg);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    static class Holder {
        static final NettyClient INSTANCE = new NettyClient();
    }
}

/*
 * Manages one client connection to a server: it connects, picks the next server address for each
 * attempt, and schedules reconnects with a growing delay through a dispatcher. init must run first
 * because it sets the client, dispatcher, address manager and shared ConnectState, and registers
 * the start, reconnect and stop tasks. Each attempt runs in run(), whose future listener writes
 * the outcome into ConnectState, reports it through callback, and after a failure posts a new
 * reconnect whose delay comes from getNextConnectInterval. Network and screen events change the
 * base delay, and a server-exception shutdown makes later attempts wait out a given time.
 */
package org.sydetix.foundation.net.socket;

import android.content.Context;
import android.util.Log;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.network.NetworkUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunOnceTask;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnableWrapper;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;
import org.sydetix.foundation.net.socket.interfaces.Connectivity;
import org.sydetix.foundation.net.socket.interfaces.SocketLayer;

/**
 * Single instance reached through getInstance, acting as network layer 1; callback is given state
 * 0 when an attempt starts, 1 on success and 2 on failure.
 */
public class SocketLayerImpl extends AbstractLayer implements SocketLayer, ChannelCallback,
        SysNotificationEventCenter.SysNotificationEventChangedListener, ArgsRunnable {
    /**
     * Seconds; used both as the delay of the timeout check posted after each attempt and as the
     * elapsed time that check needs before it forces a shutdown.
     */
    private static final int CONNECT_TIMEOUT = 15;
    private static final String TAG = "SocketLayerImpl";
    private SocketDispatcher dispatcher;

    private NettyClient client;
    private SocketAddressManager addressManager;
    private SocketAddress currentSocketAddress;
    private ConnectState connectState;
    private ReconnectServerRunnable reconnectServerRunnable;
    private SysNotificationEventCenter sysNotificationEventCenter;

    /**
     * Seconds; 3 normally, 60 while the network is down, 30 while the screen is off, and only
     * applied when getNextConnectInterval is called with check false.
     */
    private int baseConnectInterval = 3; // 基准连接间隔
    private String networkType;

    /**
     * Set by the stop task and cleared by the start task; while set, ReconnectServerRunnable
     * returns without reconnecting.
     */
    private volatile boolean disconnectServerFlag = false;
    private volatile boolean isShutdownByClient = false;
    private volatile boolean isShutdownByServer = false;
    /**
     * Only ever increased, by addShutdownByServerCounts; this class does not reset it.
     */
    private volatile int shutdownByServerCounts = 0;

    private Context appContext;

    private SocketLayerImpl() {
    }

    public static SocketLayerImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取网络层次级
     *
     * @return 网络层次级
     */
    @Override
    public int getLayer() {
        return 1;
    }

    /**
     * Marks the connection as closed by the server and returns the new total; the flag (not the
     * count) is cleared when the next attempt gets a future.
     */
    public int addShutdownByServerCounts() {
        isShutdownByServer = true;
        shutdownByServerCounts++;
        return shutdownByServerCounts;
    }

    @Override
    public void began(int layer) {
        callback(0, null);
    }

    public boolean checkConnectIsOk() {
        return client.checkConnectIsOk();
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    @Override
    public int getNextConnectInterval(boolean check) {
        int connectInterval = 0;
        if (connectState.serverExceptionStopFlag) {
            long now = System.currentTimeMillis();
            // Remaining server wait: for example, a delay of 30 s with 12 s elapsed leaves 18 s,
            // and once elapsed reaches the delay it adds nothing.
            long waitTime = (now - connectState.serverExceptionStartTime) / 1000;
            if (waitTime < connectState.serverExceptionWaitDelay) {
                connectInterval = (int) (connectState.serverExceptionWaitDelay - waitTime);
            }
        }
        if (!check) {
            connectInterval = Math.max(connectInterval, baseConnectInterval);
        }

        if (connectState.continueFailedCounts > 3) {
            int errCountPow = (int) Math.pow(connectState.continueFailedCounts, 2);
            connectInterval = Math.max(connectInterval, errCountPow);
            // Because the cap follows the max, a server-exception wait above 180 s is also cut to
            // 180, but only once failures exceed 3.
            connectInterval = Math.min(connectInterval, 180);
        }
        if (connectState.reconnectByMsgSend > 3) {
            // More than 3 reconnects caused by message sends force 180 s, overriding every value
            // above; the 6 s floor below cannot lower it.
            connectInterval = 180;
        }
        // 限定连接请求最小间隔 6s
        if (check) {
            long now = System.currentTimeMillis();
            int costTimeSec = (int) ((now - connectState.lastConnectTime) / 1000);
            if (costTimeSec < 6 && connectInterval < 6) {
                connectInterval = 6;
            }
        }
        LogUtils.error(" 等待 " + connectInterval + "s 后才开始连接服务器 : " + connectState);
        return connectInterval;
    }

    @Override
    public void init(Context context, ChannelHandlerManager allChannelHandlerManager, SocketDispatcher dispatcher, ConnectState connectState) {
        this.appContext = context.getApplicationContext();
        this.dispatcher = dispatcher;
        this.connectState = connectState;

        addressManager = SocketAddressManager.getInstance(context);

        client = NettyClient.getInstance();
        client.init(allChannelHandlerManager);

        sysNotificationEventCenter = SysNotificationEventCenter.getInstance();
        sysNotificationEventCenter.init(context.getApplicationContext());
        // Network and screen changes then arrive in onSysNotificationEventChanged.
        sysNotificationEventCenter.setSysNotificationEventChangedListener(SocketLayerImpl.this);

        // Kept in a field because its key is used to cancel the pending reconnect from several
        // places.
        reconnectServerRunnable = new ReconnectServerRunnable();
        this.dispatcher.register(DispatcherId.SocketStartConnectServer, new ConnectServerRunnable());
        this.dispatcher.register(DispatcherId.SocketReconnectServer, reconnectServerRunnable);
        this.dispatcher.register(DispatcherId.SocketStopConnectServer, new DisconnectServerRunnable());
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public boolean isServerException() {
        // Guarded because this can be called before init has set connectState.
        if (connectState != null)
            return connectState.serverExceptionStopFlag;
        return false;
    }

    public boolean isShutdownByClient() {
        return isShutdownByClient;
    }

    public boolean isShutdownByServer() {
        return isShutdownByServer;
    }

    @Override
    public void onFail(int cmdId, Object tag) {
        callback(2, tag);
    }

    @Override
    public void onSuccess(int cmdId) {
        callback(1, null);
    }

    @Override
    public void onSysNotificationEventChanged(SysNotificationEventCenter.EventType eventType, Object arg) {
        switch (eventType) {
            case Network:
                // Compared by identity with the enum constants; any other state leaves the base
                // delay unchanged.
                if (arg == Connectivity.State.DISCONNECTED) {
                    baseConnectInterval = 60;
                    LogUtils.error(TAG, " ... network disConnect !!!");
                } else if (arg == Connectivity.State.CONNECTED) {
                    networkType = NetworkUtil.getNetworkTypeName(appContext);
                    baseConnectInterval = 3;
                    LogUtils.error(TAG, " ... network Connected !!! network type: " + networkType);

                    // Waits one second after the network returns, then reconnects only if the
                    // client is neither connected nor connecting, so a second attempt is not
                    // started.
                    dispatcher.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            if (!client.isConnected() && !client.isConnecting())
                                DispatcherCommand.postDispatcherReconnect(SocketLayerImpl.this.dispatcher, 1,
                                        false, TaskId.Socket, "网络刚连上，重连");
                            else
                                LogUtils.info(" 正在连接 or 已连接，不需要重连。");
                        }
                    }, 1, TimeUnit.SECONDS);
                }

                break;
            case Screen:
                // arg must be a Boolean, since a null would fail on unboxing; screen on gives 3 s
                // and screen off gives 30 s.
                if ((boolean) arg)
                    baseConnectInterval = 3;
                else
                    baseConnectInterval = 30;
            default:
                break;
        }
    }

    @Override
    @Deprecated
    public void run(Object... args) {
        try {
            if (!client.isConnected() && !client.isConnecting()) {
                TaskId taskId = (TaskId) args[0];
                if (taskId == TaskId.SendMsg) {
                    // Counts attempts triggered by message sends; above 3, getNextConnectInterval
                    // forces a 180 s delay.
                    connectState.reconnectByMsgSend++;
                }
                callback(0, null);
                // Each attempt moves to the next address from the address manager.
                currentSocketAddress = addressManager.getNext();
                LogUtils.info(TAG, "taskId: " + taskId + " doConnect to server: { " + currentSocketAddress.toString() + " } ... "
                        + " NetType:" + NetworkUtil.getNetworkTypeName(appContext));

                ChannelFuture f = client.doConnect(currentSocketAddress);
                if (f == null) {
                    LogUtils.error(TAG, "doConnect to server: { " + currentSocketAddress.toString() + " } ... return null !!!");
                    // With no future, no timeout check or reconnect is posted from this call.
                    return;
                } else {
                    // 状态复位
                    isShutdownByClient = false;
                    isShutdownByServer = false;
                    // This start time feeds the connect duration reported on success, the 15 s
                    // timeout test and the 6 s minimum between attempts.
                    connectState.lastConnectTime = System.currentTimeMillis();
                    f.addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                LogUtils.info(TAG, "connected to server: { " + currentSocketAddress.toString() + " } ...ok " +
                                        " localIP: " + NetworkUtil.getLocalIp(appContext) + " " + NetworkUtil.getLocalPos(appContext));
                                Log.e(TAG, "connected to server: { " + currentSocketAddress.toString() + " } ...ok " +
                                        " localIP: " + NetworkUtil.getLocalIp(appContext) + " " + NetworkUtil.getLocalPos(appContext));
                                // 连接建立成功
                                connectState.continueFailedCounts = 0;
                                // Assumes the address manager hands out SmartAddress objects; any
                                // other type would throw here.
                                connectState.curConnectedAddress = (SmartAddress) currentSocketAddress;
                                // Reports success with the connect time in milliseconds since
                                // lastConnectTime.
                                addressManager.setConnectedResult(true, System.currentTimeMillis() - connectState.lastConnectTime);
                                // Drops the pending task under the reconnect key so that no
                                // scheduled reconnect disturbs the new connection.
                                dispatcher.cancelTask(reconnectServerRunnable.getKey());
                                callback(1, null);
                                connectState.serialize();
                            } else {
                                LogUtils.error(TAG, "connected to server { " + currentSocketAddress.toString() + " }...fail. "
                                        + "NetType:" + NetworkUtil.getNetworkTypeName(appContext) +
                                        " localIP: " + NetworkUtil.getLocalIp(appContext) + " " + NetworkUtil.getLocalPos(appContext));
                                Log.e(TAG, "connected to server { " + currentSocketAddress.toString() + " }...fail. "
                                        + "NetType:" + NetworkUtil.getNetworkTypeName(appContext) +
                                        " localIP: " + NetworkUtil.getLocalIp(appContext) + " " + NetworkUtil.getLocalPos(appContext));
                                addressManager.setConnectedResult(false, 0L);

                                try {
                                    // get() on a failed Netty future throws, so the exception
                                    // usually becomes the failure tag through the catch.
                                    callback(2, future.get());
                                } catch (Exception e) {
                                    callback(2, e);
                                    LogUtils.error(TAG, e.getMessage(), e);
                                }

                                // 连接建立失败, 网络可用时连续失败计数加一
                                if (NetworkUtil.isNetworkAvailable(appContext))
                                    ++connectState.continueFailedCounts;

                                // Failures are counted only while the network is available, so
                                // offline attempts do not grow the backoff; any pending reconnect
                                // is cancelled first so only the new one stays queued.
                                dispatcher.cancelTask(reconnectServerRunnable.getKey());
                                // Uses check false, so the base delay applies, and asks for a hard
                                // shutdown before the retry.
                                DispatcherCommand.postDispatcherReconnect(dispatcher, getNextConnectInterval(false),
                                        true, TaskId.Socket, "连接失败，重连");

                                connectState.serialize();
                            }
                        }
                    });
                }

                // Posted for every attempt that got a future; when it runs with SocketTimeout,
                // ReconnectServerRunnable shuts the socket if no connection arrived within
                // CONNECT_TIMEOUT.
                DispatcherCommand.postDispatcherReconnect(dispatcher, CONNECT_TIMEOUT,
                        false, TaskId.SocketTimeout, "连接超时检测");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interruption is reported as a failure with state 2.
            callback(2, e.toString());
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void shutdownAndReconnectDelay(int learningTime) {
        connectState.serverExceptionStopFlag = true;
        connectState.serverExceptionStartTime = System.currentTimeMillis();
        connectState.serverExceptionWaitDelay = learningTime;
        connectState.serialize();
        isShutdownByClient = true;
        shutdownSocket();
        dispatcher.cancelTask(reconnectServerRunnable.getKey());
        DispatcherCommand.postDispatcherReconnect(dispatcher, learningTime,
                true, TaskId.ServerExcept, "ping包返回服务器异常，重连");
    }

    @Override
    public void shutdownSocket() {
        // Reports failure through callback before the client closes the socket.
        callback(2, "error reconnect !!!!!");
        client.shutdownSocket();
    }

    /**
     * Stops the connection and blocks reconnects until the start task clears disconnectServerFlag.
     */
    private class DisconnectServerRunnable implements Runnable {

        @Override
        public void run() {
            LogUtils.error(" DisconnectServerRunnable ..... 断开连接");
            disconnectServerFlag = true;
            isShutdownByClient = true;
            shutdownSocket();
            dispatcher.cancelTask(reconnectServerRunnable.getKey());
        }
    }

    private class ConnectServerRunnable implements Runnable {

        @Override
        public void run() {
            disconnectServerFlag = false;
            // Delayed by getNextConnectInterval(true): server wait, backoff and the 6 s floor
            // apply, but not the base delay.
            client.submit(ArgsRunnableWrapper.wrapper(SocketLayerImpl.this, TaskId.Socket),
                    getNextConnectInterval(true), TimeUnit.SECONDS);
        }
    }

    /**
     * Optional args are [Boolean shutdown, TaskId, String info]; when any are given all three are
     * read, and with none it acts as a plain Socket reconnect.
     */
    private class ReconnectServerRunnable implements ArgsRunOnceTask {

        /**
         * 默认可不传递参数, 缺省按照Socket定时连接执行
         */
        @Override
        public void run(Object... args) {
            TaskId taskId = TaskId.Socket;
            boolean shutdown = false;
            String taskInfo = "";
            if (args != null && args.length > 0) {
                shutdown = (Boolean) args[0];
                taskId = (TaskId) args[1];
                taskInfo = (String) args[2];
            }

            if (disconnectServerFlag) {
                LogUtils.warn(TAG, " ReconnectServerRunnable ..... taskId: " + taskId.value + " taskInfo: " + taskInfo +
                        " 不进行重连操作，因为当前正处于业务层需要断开连接状态");
                return;
            }

            // Forces a hard shutdown only if still unconnected and at least 15 s have passed since
            // the last attempt. Example: attempt at 0 s, check at 15 s gives 15000 ≥ 15000, so
            // shutdown; a newer attempt resets lastConnectTime and the check does not force it.
            if (taskId == TaskId.SocketTimeout) {
                if (!isConnected()) {
                    long now = System.currentTimeMillis();
                    long costTime = now - connectState.lastConnectTime;
                    if (costTime >= TimeUnit.SECONDS.toMillis(CONNECT_TIMEOUT))
                        shutdown = true;
                }
            }

            // Clears the server-exception wait, so the next delay calculation ignores it.
            connectState.serverExceptionStopFlag = false;
            switch (taskId) {
                case SendMsg:
                case Ping:
                case Handshake:
                case ServerStop:
                    // These task kinds mean the current address failed, so the address manager is
                    // told of the failure.
                    addressManager.setConnectedResult(false, 0);
                    break;
                default:
                    break;
            }

            LogUtils.warn(TAG, " ReconnectServerRunnable ..... taskId: " + taskId.value + " taskInfo: " + taskInfo +
                    " hard: " + shutdown + " 执行");
            if (shutdown)
                shutdownSocket();
            // Runs at once on the client; run() itself skips the attempt if a connection exists or
            // is in progress.
            client.submit(ArgsRunnableWrapper.wrapper(SocketLayerImpl.this, taskId));
        }

        @Override
        public String getKey() {
            // Fixed key that every cancelTask call in this class uses to drop the pending
            // reconnect.
            return "ReconnectServerRunnable";
        }
    }

    /**
     * The JVM builds INSTANCE once, on first access to Holder through getInstance.
     */
    static class Holder {
        final static SocketLayerImpl INSTANCE = new SocketLayerImpl();
    }
}

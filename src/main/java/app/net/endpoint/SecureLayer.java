/*
 * Drives the handshake for the encrypted channel on top of a socket dispatcher. The constructor
 * registers a start task and a retry task with the dispatcher and subscribes to the shared
 * HandshakeLayer, turning its began, failure and success events into callback codes 0, 2 and 1.
 * When this layer's own channel callback reports success, a handshake is posted, and each
 * handshake that starts schedules a ReHandshake check that acts as a timeout watchdog. Retries are
 * counted in the shared ConnectState, and after three of them the gateway connection is rebuilt
 * unless the server closed it.
 */
package app.net.endpoint;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.network.NetworkUtil;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunOnceTask;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.RunOnceTask;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;

/**
 * 支持加密&握手的通道
 */

class SecureLayer extends AbstractLayer implements ChannelCallback {

    private SocketDispatcher dispatcher;
    private HandshakeLayer handshakeManager;
    private ConnectState connectState;
    //手动标示握手是否成功
    private volatile boolean handshakeSucceeded = false;

    /**
     * The two task registrations must be in place before anything posts SocketStartHandshake or
     * SocketReHandshake, which onSuccess and HandshakeTask do.
     */
    SecureLayer(SocketDispatcher dispatcher, ConnectState connectState) {
        this.dispatcher = dispatcher;
        this.connectState = connectState;
        this.dispatcher.register(DispatcherId.SocketStartHandshake, new HandshakeTask());
        this.dispatcher.register(DispatcherId.SocketReHandshake, new ReHandshakeTask());

        handshakeManager = HandshakeLayer.getInstance();
        handshakeManager.registerListener(new ChannelCallback() {
            @Override
            public void began(int type) {
                callback(0, null);
            }

            @Override
            public void onFail(int type, Object result) {
                String fail = " ---> startHandshake fail !!!";
                String msg = LogUtils.error("SecureLayer", fail);
                LogCache.getInstance().log("SecureLayer", msg);

                // Failure is reported upward only if the handshake had succeeded before, so a
                // first attempt that fails stays silent and is retried through the ReHandshake
                // posted below.
                if (handshakeSucceeded)
                    callback(2, result);
                handshakeSucceeded = false;

                DispatcherCommand.postDispatcherReHandshake(dispatcher, 1, false, "握手失败，重新握手");
            }

            @Override
            public void onSuccess(int type) {
                String success = " ---> startHandshake success !!!";
                String msg = LogUtils.error("SecureLayer", success);
                LogCache.getInstance().log("SecureLayer", msg);
                try {
                    // The ping is sent before the flag is set and success is reported; an
                    // interrupted ping is only printed, and success is still reported.
                    HandshakeLayer.getInstance().sendPing();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handshakeSucceeded = true;
                callback(1, null);
            }
        });
    }

    @Override
    public void began(int type) {
        callback(type, 0, null);
    }

    @Override
    public void onFail(int type, Object result) {
        String msg = LogUtils.error("SecureLayer", " ---> clean Handshake auth Args");
        LogCache.getInstance().log("SecureLayer", msg);
        // Clears handshake state so the next attempt starts from nothing, then marks the handshake
        // as not succeeded and reports failure with code 2.
        handshakeManager.reset();

        handshakeSucceeded = false;
        callback(type, 2, result);

    }

    @Override
    public void onSuccess(int type) {
        callback(type, 1, null);

        // A new successful channel resets the retry budget used by ReHandshakeTask before the
        // handshake is started.
        connectState.handshakeFailedCounts = 0;

        dispatcher.post(DispatcherId.SocketStartHandshake);
    }

    /*
     * 开始握手
     * */
    private class HandshakeTask implements RunOnceTask {
        @Override
        public void run() {
            try {
                // Resets first so leftovers from an earlier attempt do not count. After starting,
                // it posts a ReHandshake with the timeout delay, which restarts the handshake if
                // it has not finished by then.
                handshakeManager.reset();
                String msg = LogUtils.error("SecureLayer", " ---> start startHandshake");
                LogCache.getInstance().log("SecureLayer", msg);
                handshakeManager.startHandshake();
                DispatcherCommand.postDispatcherReHandshake(dispatcher, getHandshakeTimeout(), false, "握手超时检测");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        @Override
        public String getKey() {
            // This is the key that reconnectGateway uses to cancel the task.
            return "Handshake_task";
        }
    }

    /**
     * Returns 12 on a high-speed network and 6 otherwise; the value is passed as the watchdog
     * delay to postDispatcherReHandshake.
     */
    private int getHandshakeTimeout() {
        //获取底层连接超时时间
        if (NetworkUtil.isHighSpeedNetwork(SGApplication.appContext)) {
            return 12;
        } else {
            return 6;
        }
    }

    /*
     * 重新握手,带参数，一个为是否强制重新握手，一个为任务Id
     * */
    private class ReHandshakeTask implements ArgsRunOnceTask {
        @Override
        public void run(Object... args) {
            boolean flage = false;
            String taskId = "";
            // When args are given, they must hold both a boolean hard flag and a String task id,
            // or the casts and the second index fail.
            if (args != null && args.length > 0) {
                flage = (boolean) args[0];
                taskId = (String) args[1];
            }
            LogUtils.debug(" ReHandshake ..... taskId: " + taskId + " hard: " + flage + " 执行");
            // A soft call proceeds only while HandshakeLayer says a handshake is needed. A hard
            // call always proceeds and resets first, so any earlier authentication no longer
            // counts.
            if (flage || handshakeManager.needsHandshake()) {
                if (flage) {
                    handshakeManager.reset();
                }
                if (handshakeManager.isAuthenticated()) {
                    LogUtils.error("SecureLayer", " ---> 握手已成功，没有超时，不用重新握手");
                } else if (connectState.handshakeFailedCounts < 3) {
                    connectState.handshakeFailedCounts++;
                    String msg = LogUtils.error("SecureLayer", " ---> ReHandshake startHandshake");
                    LogCache.getInstance().log("SecureLayer", msg);
                    dispatcher.post(DispatcherId.SocketStartHandshake);
                } else {
                    // 握手失败个3次，如果不是服务器断开连接引起的，则需要重连网关
                    if (!SocketLayerImpl.getInstance().isShutdownByServer()) {
                        String msg = LogUtils.error("SecureLayer", " ---> 握手失败超过 " + connectState.handshakeFailedCounts + " 次，切换网关重连");
                        LogCache.getInstance().log("SecureLayer", msg);
                        reconnectGateway();
                    } else {
                        LogUtils.error("SecureLayer", " ---> 握手失败超过 " + connectState.handshakeFailedCounts + " 次，但是是服务器问题，不重连");
                    }
                }
            } else {
                LogUtils.debug(" ReHandshake ..... 不需要重新握手，因为有握手操作还在进行 或 已经OK..");
            }
        }

        @Override
        public String getKey() {
            return "ReHandshake_task";
        }
    }

    private void reconnectGateway() {
        // Pending handshake and retry tasks are cancelled by key so they cannot run against the
        // connection being replaced.
        dispatcher.cancelTask("Handshake_task");
        dispatcher.cancelTask("ReHandshake_task");
        DispatcherCommand.postDispatcherReconnect(dispatcher, 1, true, TaskId.Handshake, "握手失败，重连");
    }

    @Override
    public int getLayer() {
        return 2;
    }
}

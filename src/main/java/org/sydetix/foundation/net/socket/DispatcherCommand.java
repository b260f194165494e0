/*
 * Static shortcuts that post DispatcherId events to a socket dispatcher, either at once or after a
 * delay. App-level events such as setup, time calibration, compression checks and login go to the
 * SocketDispatcherImpl singleton. Re-handshake and reconnect go to the dispatcher the caller
 * passes in, along with the flags and reason string that the event carries.
 */
package org.sydetix.foundation.net.socket;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;

public class DispatcherCommand {

    public static void postDispatcherAppSetup() {
        SocketDispatcherImpl.getInstance().post(DispatcherId.AppSetup);
    }

    public static void postDispatcherCalibrateServerTime() {
        SocketDispatcherImpl.getInstance().post(DispatcherId.CalibrateServerTime);
    }

    public static void postDispatcherCheckCompressMsg() {
        SocketDispatcherImpl.getInstance().post(DispatcherId.CheckCompressMsg);
    }

    public static void postDispatcherLoginChange(boolean isLogin) {
        SocketDispatcherImpl.getInstance().post(DispatcherId.LoginChange, isLogin);
    }

    /**
     * delayTime is in seconds; the same holds for the re-handshake and reconnect delays below.
     */
    public static void postDispatcherLoginCheck(int delayTime) {
        SocketDispatcherImpl.getInstance().postDelay(DispatcherId.LoginCheck, delayTime, TimeUnit.SECONDS);
    }

    public static void postDispatcherReHandshake(SocketDispatcher socketDispatcher, int delayTime, boolean ignoreContinueFailure, String reason) {
        socketDispatcher.postDelay(DispatcherId.SocketReHandshake, delayTime, TimeUnit.SECONDS, ignoreContinueFailure, reason);
    }

    /**
     * While the socket layer reports a server exception, a reconnect request is logged and dropped
     * unless taskId is TaskId.ServerExcept. That task alone can schedule a reconnect during the
     * exception period.
     */
    public static void postDispatcherReconnect(SocketDispatcher socketDispatcher, int delayTime, boolean needCheck, TaskId taskId, String reason) {
        if (SocketLayerImpl.getInstance().isServerException() && taskId != TaskId.ServerExcept) {
            LogUtils.error(" 服务器异常，此时不允许重连！！！！");
        } else {
            Log.e("AddressManager", "开始重连 ：" + reason);
            socketDispatcher.postDelay(DispatcherId.SocketReconnectServer, delayTime, TimeUnit.SECONDS, needCheck, taskId, reason);
        }
    }
}

/*
 * Holds socket connection counters, send statistics and server-exception timing, and stores them
 * as one JSON string under a single shared-preference key. serialize writes the whole object with
 * fastjson. deserialize parses the stored string into a temporary instance and copies each field
 * onto this one. Both rely on the context, so the instance must come from the Context constructor.
 */
package org.sydetix.foundation.net.socket;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.SharedPrefs;
import org.sydetix.foundation.net.socket.address.SmartAddress;

/**
 * 保存可以本地持久化到磁盘上的值
 */
public class ConnectState {
    public static final transient int MIN_CONNECT_INTERVAL = 6;
    private static final transient String LAST_CONNECTED_STATE = "SOCKET_CONN_STATE";

    /**
     * Keeps the application context rather than the one passed in, so a passed Activity is not
     * retained. Being transient keeps it out of the stored JSON.
     */
    private transient Context context;

    public int continueFailedCounts = 0;        //  连续连接服务器失败次数  连接错误
    public long lastConnectTime = 0;
    public int handshakeFailedCounts = 0;       // 握手失败次数

    public long sendSuccessTimes;
    public long sendFailedTimes;
    public int reconnectByMsgSend = 0;

    public SmartAddress curConnectedAddress;
    public boolean serverExceptionStopFlag = false;

    public long serverExceptionStartTime;
    public long serverExceptionWaitDelay;

    public ConnectState(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * fastjson uses this constructor for the temporary copy in deserialize. An instance made this
     * way has a null context, so its own serialize or deserialize would hand a null context to
     * SharedPrefs.
     */
    public ConnectState() {
    }

    /**
     * Resets the three send statistics; afterwards getSendMsgOkRate reads 1.
     */
    public void clearMsgOkRateArgs() {
        sendFailedTimes = 0;
        sendSuccessTimes = 0;
        reconnectByMsgSend = 0;
    }

    /**
     * A missing or empty stored string leaves every field unchanged. A parse failure is caught
     * before any field is copied, so the object is never left half-restored by a bad string.
     */
    public void deserialize() {
        try {
            String jsonString = SharedPrefs.getString(context, LAST_CONNECTED_STATE, "");
            if (!TextUtils.isEmpty(jsonString)) {
                ConnectState connectState = JSON.parseObject(jsonString, ConnectState.class);
                this.continueFailedCounts = connectState.continueFailedCounts;
                this.lastConnectTime = connectState.lastConnectTime;
                this.handshakeFailedCounts = connectState.handshakeFailedCounts;

                this.sendSuccessTimes = connectState.sendSuccessTimes;
                this.sendFailedTimes = connectState.sendFailedTimes;
                this.reconnectByMsgSend = connectState.reconnectByMsgSend;
                this.curConnectedAddress = connectState.curConnectedAddress;

                this.serverExceptionStopFlag = connectState.serverExceptionStopFlag;
                this.serverExceptionStartTime = connectState.serverExceptionStartTime;
                this.serverExceptionWaitDelay = connectState.serverExceptionWaitDelay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no sends recorded, the rate counts as perfect (1.0). Otherwise it is successes over
     * total: 3 successes and 1 failure give 3 / 4 = 0.75. The float cast avoids long division,
     * which would give 0 here.
     */
    public float getSendMsgOkRate() {
        if (sendFailedTimes == 0 && sendSuccessTimes == 0) {
            return 1f;
        }

        return sendSuccessTimes / (float) (sendFailedTimes + sendSuccessTimes);
    }

    public void serialize() {
        try {
            // Replaces the previously stored state with all current non-transient fields,
            // curConnectedAddress included.
            String jsonString = JSON.toJSONString(this);
            SharedPrefs.putString(this.context, LAST_CONNECTED_STATE, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return " \n" + "ConnectState:" + "[\n"
                + "  continueFailedCounts: " + continueFailedCounts + "\n"
                + "  lastConnectTime: " + DensityUtil.formatTime(lastConnectTime) + "\n"
                + "  handshakeFailedCounts: " + handshakeFailedCounts + "\n"
                + "  sendSuccessTimes: " + sendSuccessTimes + "\n"
                + "  sendFailedTimes: " + sendFailedTimes + "\n"
                + "  reconnectByMsgSend: " + reconnectByMsgSend + "\n"
                + "  curConnectedAddress: " + curConnectedAddress + "\n"
                + "  serverExceptionStopFlag: " + serverExceptionStopFlag + "\n"
                + "  serverExceptionStartTime: " + DensityUtil.formatTime(serverExceptionStartTime) + "\n"
                + "  serverExceptionWaitDelay: " + serverExceptionWaitDelay + "\n"
                + "]";
    }
}

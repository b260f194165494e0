/*
 * Tracks one outgoing request through SendQueue2 and TimeoutChecker: its header, birth and
 * last-send times, retry count, response and callback. SendQueue2 stamps send times through
 * startSendMsg, and the checker calls startResendMsg before a resend. TimeoutChecker reads age,
 * retry state and hasHandlerCallback to keep, resend or fail the request. onTimeoutCallback hands
 * a timeout response to the callback the first time it runs.
 */
package app.net.endpoint;

import androidx.annotation.Nullable;

import com.google.protobuf.Message;

import app.net.endpoint.MsgFactory.MsgHeader;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.interfaces.TimeoutMsg;
import org.sydetix.store.ParserStore;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;

public class PendingMessage implements TimeoutMsg {
    public long uin;

    public int errorCode;

    private long bornTime;

    private long messageSeq;

    public XLSecureMessage secureMessage;

    boolean reqEncrypted;

    public int retryTimes;

    private MsgHeader header;

    private long lastSendTime;

    public PendingMessage(@Nullable MsgHeader header) {
        this(header, System.currentTimeMillis());
    }

    public MsgHeader getHeader() {
        return header;
    }

    public String describe() {

        return "messageSeq: " + getMessageSeq() +
                "\nretryTimes: " + retryTimes +
                ParserStore.getInstance().describeCmd(errorCode)
                ;
    }

    public PendingMessage(@Nullable MsgHeader header, long bornTime) {
        this.header = header;
        this.bornTime = bornTime;
        // Without a header the sequence is 0 until setMessageSeq is called.
        this.messageSeq = header != null ? header.msgSeq : 0;
    }

    @Override
    public boolean canRetry() {
        // A resend is allowed only for a positive errorCode that is not one of the two excluded
        // values.
        return this.errorCode > 0 &&
                this.errorCode != 805376017 &&
                this.errorCode != 805376018;
    }

    @Override
    public long getBornTime() {
        return bornTime;
    }

    @Override
    public long getExistTime() {
        return System.currentTimeMillis() - this.bornTime;
    }

    @Override
    public String getLogTag() {
        // Falls back to the same "msg" plus sequence form that MsgHeader uses when there is no
        // header.
        return header != null ? header.logTag : ("msg" + messageSeq);
    }

    @Override
    public long getMessageSeq() {
        return messageSeq;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public boolean hasHandlerCallback() {
        // True once a response is stored or the timeout path has run; both checker scans then
        // remove the message as handled.
        return timedOut || response != null;
    }

    @Override
    public boolean isBeforeLoginReq() {
        return header != null &&
                header.beforeLogin;
    }

    @Override
    public boolean isSendMsgTimeout(long now, long interval) {
        // lastSendTime starts at 0, so before any send this is true for any interval no larger
        // than now.
        return (now - lastSendTime) >= interval;
    }

    @Override
    public long lastSendTime() {
        return lastSendTime;
    }

    @Override
    public void onTimeoutCallback() {

        String logMsg = LogUtils.error(getLogTag(), " process timeout !!!"
                + ParserStore.getInstance().describeCmd(errorCode) + "req:" + this.toString()
                );

        LogCache.getInstance().log(getLogTag(), logMsg);

        // timedOut is set before the callback runs, so a repeat call after this one only logs the
        // second else-branch message.
        if (!hasHandlerCallback()) {
            timedOut = true;

            // Built with a null payload, so Response skips its reflective lookup and keeps the
            // timeout code as given.
            Response<Message> resp = new Response<>(ErrorCode.SEND_TIMEOUT_ERR.getErrorCode(), null);
            resultCode = resp.errorCode;

            if (callback != null) {
                callback.callback(resp);
            }
        } else {
            String logMsgError = LogUtils.error(getLogTag(), " error !! already process timeout done !!!");
            LogCache.getInstance().log(getLogTag(), logMsgError);
        }
    }

    @Override
    public void setMessageSeq(long msgSeq) {
        this.messageSeq = msgSeq;
    }

    @Override
    public void startResendMsg(long now) {
        this.retryTimes++;
        this.lastSendTime = now;
    }

    @Override
    public void startSendMsg(long now) {
        this.lastSendTime = now;
    }

    @Override
    public String toString() {
        return "messageSeq: " + getMessageSeq() +
                "\nuin: " + uin +
                "\ndestId: " + (header != null ? header.destId : 0) +
                "\nretryTimes: " + retryTimes +
                ParserStore.getInstance().describeCmd(errorCode)+
                "\nisReqEncrypt: " + this.reqEncrypted +
                "\nrespMsg: " + this.response
                ;
    }

    public Message response;

    public NetCallback<Message> callback;

    private volatile boolean timedOut = false;

    /**
     * Stays -1 until the timeout path sets it.
     */
    public int resultCode = -1;
}

package org.sydetix.foundation.net.socket.interfaces;

/**
 * A sent message whose reply is awaited, as the send queue and its timeout checker see it.
 */
public interface TimeoutMsg {
    boolean canRetry();

    long getBornTime();

    long getExistTime();

    String getLogTag();

    long getMessageSeq();

    void setMessageSeq(long msgSeq);

    int getRetryTimes();

    boolean hasHandlerCallback();

    boolean isBeforeLoginReq();

    boolean isSendMsgTimeout(long now, long interval);

    long lastSendTime();

    void onTimeoutCallback();

    void startResendMsg(long now);

    void startSendMsg(long now);
}

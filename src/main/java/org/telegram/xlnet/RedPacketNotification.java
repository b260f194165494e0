package org.telegram.xlnet;

/**
 * A notice that a red packet was opened: the packet, who sent and who took it, and the other
 * party as the current user sees it.
 */
public interface RedPacketNotification {
    long getRedPacketId();

    long getPacketSendTime();

    long getSenderId();

    long getTakerId();

    String getTargetNickname();

    long getTargetUid();
}

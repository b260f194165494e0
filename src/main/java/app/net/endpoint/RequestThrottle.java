/*
 * shouldThrottle takes a command id and its request and rejects two kinds of repeat. The first is
 * a new-message pull with the same offset as the previous pull within four seconds. The second is
 * a dialog-detail request that arrives within one second of the last accepted one with the same
 * command id. The last pull and the per-command send times are kept in instance fields.
 */
package app.net.endpoint;

import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.bean.DialogChangeEvent;
import org.sydetix.foundation.event.BoundedQueue;
import org.telegram.sgnet.SGCmd;
import org.telegram.sgnet.SGPrivateChatRpc;

public class RequestThrottle {

    private LastRequest lastRequest;

    private class LastRequest {
        long lastTime;
        long lastOffset;
    }

    /**
     * For each dialog-detail command id, the times of accepted requests are kept in a BoundedQueue
     * of capacity 10; only the newest entry is read.
     */
    Map<Long, BoundedQueue<Long>> recentTimes = new HashMap<>();

    public static RequestThrottle getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 会话详情请求是否频繁
     */
    private boolean isFrequentDialogReq(long cmdId, Message msg) {
        if (cmdId == SGCmd.CmdId.GetGroupChatDialogDetailNewReqCmdId.getNumber() ||
                cmdId == SGCmd.CmdId.GetPrivateChatDialogDetailReqCmdId.getNumber()) {
            long now = System.currentTimeMillis();
            BoundedQueue<Long> sendTimes = recentTimes.get(cmdId);
            if (sendTimes == null) {
                sendTimes = new BoundedQueue<>(10);
                recentTimes.put(cmdId, sendTimes);
                sendTimes.add(now);
            } else {
                long last = sendTimes.getLast();
                // Compared only with the last accepted time, and a rejected call is not recorded.
                // Accepted at 0 ms, a call at 500 ms is throttled, and a call at 1200 ms is
                // accepted and becomes the new reference.
                if (now - last > 1000) {
                    sendTimes.add(now);
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    public void resetLastRequest() {
        if (lastRequest != null) {
            // Only the offset is cleared, so the next pull with a nonzero offset passes, while one
            // with offset 0 inside the four-second window still counts as a duplicate.
            lastRequest.lastOffset = 0;
        }
    }

    /**
     * 是否重复的拉取新消息
     */
    boolean isDuplicateNewMessage(long cmdId, Message msg) {
        if (cmdId == SGCmd.CmdId.GetNewMessageReqCmdId.getNumber()) {
            // The cast assumes every message sent under this command id is a GetNewMessageReq.
            SGPrivateChatRpc.GetNewMessageReq getNewMessageReq = (SGPrivateChatRpc.GetNewMessageReq) msg;

            long now = System.currentTimeMillis();
            if (lastRequest == null) {
                lastRequest = new LastRequest();
                lastRequest.lastTime = now;
                lastRequest.lastOffset = getNewMessageReq.getOffset();
            } else {
                if (lastRequest.lastOffset == getNewMessageReq.getOffset()) {
                    // A rejected duplicate leaves lastTime unchanged, so the window runs from the
                    // last accepted pull. Offset 5 at 0 ms is accepted, again at 3000 ms it is
                    // rejected and posts the event, and at 4500 ms it passes.
                    if (now - lastRequest.lastTime < 4000) {
                        // 4秒内的重复请求
                        EventBus.getDefault().post(new DialogChangeEvent(0L, 9));
                        return true;
                    }
                }

                lastRequest.lastTime = now;
                lastRequest.lastOffset = getNewMessageReq.getOffset();
            }
        }
        return false;
    }


    boolean shouldThrottle(long cmdId, Message msg) {
        // The pull check runs first, and each check reacts only to its own command ids, so at most
        // one of them can match a given request.
        if (isDuplicateNewMessage(cmdId, msg)) {
            return true;
        }

        if (isFrequentDialogReq(cmdId, msg)) {
            return true;
        }

        return false;
    }

    private RequestThrottle() {
    }


    static class Holder {
        static final RequestThrottle INSTANCE = new RequestThrottle();
    }
}

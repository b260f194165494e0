// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;

/**
 * Stand-in server for tests and local runs: voice call signalling. A start opens a channel between
 * the two users; start, reject, cancel and time-out are relayed as system messages into the other
 * side's dialog. The audio itself goes through no server here.
 */
final class CallArea {
    static final int START = 1610678276, REJECT = 1610678278, CANCEL = 1610678279, TIME_OUT = 1610678281;

    private CallArea() {
    }

    static void register(StandInServer server) {
        Map<String, long[]> channels = new ConcurrentHashMap<>();
        server.on(CmdId.StartPrivateAudioCallReqCmdId, false, call -> {
            Store.Account dest = call.server.store.account(call.body(SGPrivateChatRpc.StartPrivateAudioCallReq.parser()).getDestId());
            if (dest == null || !dest.contacts.containsKey(call.uid)) {
                return StandInServer.error(ErrorCode.ERR_PRIVATECHAT_NOT_OPPOSITE_FRIEND.getErrorCode());
            }
            if (dest.blocks.contains(call.uid)) {
                return StandInServer.error(ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode());
            }
            String name = "call-" + Keys.randomText(16), key = Keys.randomText(32), encryKey = Keys.randomText(32);
            channels.put(name, new long[] {call.uid, dest.uid});
            JsonObject json = json(call.uid, key, name);
            json.addProperty("encryKey", encryKey);
            json.addProperty("audioStatus", 1);
            json.addProperty("destName", call.account.nickName);
            json.addProperty("smallAvatarUrl", call.account.smallAvatarUrl);
            json.addProperty("originalAvatarUrl", call.account.originalAvatarUrl);
            json.addProperty("startPrivateAudioCallTime", System.currentTimeMillis());
            json.addProperty("srcId", call.uid);
            ChatArea.notify(call.server, dest.uid, call.uid, START, json);
            return SGPrivateChatRpc.StartPrivateAudioCallResp.newBuilder().setChannelName(name).setChannelKey(key).setEncryKey(encryKey).build();
        });
        server.on(CmdId.RejectPrivateAudioCallReqCmdId, false, call -> {
            SGPrivateChatRpc.RejectPrivateAudioCallReq req = call.body(SGPrivateChatRpc.RejectPrivateAudioCallReq.parser());
            end(call, channels, req.getDestId(), req.getChannelName(), req.getChannelKey(), REJECT);
            return SGPrivateChatRpc.RejectPrivateAudioCallResp.newBuilder().build();
        });
        server.on(CmdId.CancelPrivateAudioCallReqCmdId, false, call -> {
            SGPrivateChatRpc.CancelPrivateAudioCallReq req = call.body(SGPrivateChatRpc.CancelPrivateAudioCallReq.parser());
            end(call, channels, req.getDestId(), req.getChannelName(), req.getChannelKey(), CANCEL);
            return SGPrivateChatRpc.CancelPrivateAudioCallResp.newBuilder().build();
        });
        server.on(CmdId.TimeOutPrivateAudioCallReqCmdId, false, call -> {
            SGPrivateChatRpc.TimeOutPrivateAudioCallReq req = call.body(SGPrivateChatRpc.TimeOutPrivateAudioCallReq.parser());
            end(call, channels, req.getDestId(), req.getChannelName(), req.getChannelKey(), TIME_OUT);
            return SGPrivateChatRpc.TimeOutPrivateAudioCallResp.newBuilder().build();
        });
    }

    /** Closes the channel of the two users and tells the other side; a channel of others is left alone. */
    private static void end(Call call, Map<String, long[]> channels, long destId, String name, String key, int constructor) {
        long[] users = channels.get(name);
        if (users != null && (users[0] == call.uid && users[1] == destId || users[1] == call.uid && users[0] == destId)) {
            channels.remove(name);
            ChatArea.notify(call.server, destId, call.uid, constructor, json(call.uid, key, name));
        }
    }

    private static JsonObject json(long sender, String key, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("destId", sender);
        json.addProperty("channelKey", key);
        json.addProperty("channelName", name);
        return json;
    }
}

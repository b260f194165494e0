// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGCmd.CmdId;

/**
 * Stand-in server for tests and local runs: the base requests (heartbeat, server time, online
 * status). The handshake itself is in Connection.
 */
final class BaseArea {
    private BaseArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.HeartbeatReqCmdId, true, call -> SGBaseRpc.HeartbeatResp.newBuilder().build());
        server.on(CmdId.SystemCurrentTimeMillisReqCmdId, true,
                call -> SGBaseRpc.SystemCurrentTimeMillisResp.newBuilder().setCurrentTimeMillis(System.currentTimeMillis()).build());
        server.on(CmdId.UpdateUserOnlineStatusReqCmdId, false, call -> {
            call.account.online = call.body(SGBaseRpc.UpdateUserOnlineStatusReq.parser()).getUserOnlineStatusFlag();
            call.account.lastSeen = System.currentTimeMillis();
            call.server.store.save();
            return SGBaseRpc.UpdateUserOnlineStatusResp.newBuilder().build();
        });
    }
}

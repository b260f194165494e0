// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import java.nio.file.Files;
import java.nio.file.Path;

import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGMonitorRpc;

/**
 * Stand-in server for tests and local runs: feedback and app logs, each kept as a text file in
 * feedback/ or applog/ of the data folder, named by the sender (0 when signed out) and the time.
 */
final class ReportArea {
    private ReportArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.FeedbackReqCmdId, false, call -> {
            keep(call, "feedback", call.body(SGMonitorRpc.FeedbackReq.parser()));
            return SGMonitorRpc.FeedbackResp.newBuilder().build();
        });
        server.on(CmdId.SendAppLogWithSignInStatusReqCmdId, false, call -> {
            keep(call, "applog", call.body(SGMonitorRpc.SendAppLogWithSignInStatusReq.parser()));
            return SGMonitorRpc.SendAppLogWithSignInStatusResp.newBuilder().build();
        });
        server.on(CmdId.SendAppLogWithSignOutStatusReqCmdId, true, call -> {
            keep(call, "applog", call.body(SGLoginRpc.SendAppLogWithSignOutStatusReq.parser()));
            return SGLoginRpc.SendAppLogWithSignOutStatusResp.newBuilder().build();
        });
    }

    private static void keep(Call call, String folder, Message report) throws Exception {
        Path dir = Files.createDirectories(call.server.dir.resolve(folder));
        Files.writeString(dir.resolve(call.uid + "-" + System.nanoTime() + ".txt"), TextFormat.printer().escapingNonAscii(false).printToString(report));
    }
}

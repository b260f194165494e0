// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGUserRpc;

/**
 * Stand-in server for tests and local runs: scanned QR codes of groups (http://host/g/groupId/inviterUid)
 * and of the web login page (http://host/w/token). A web token may be scanned once; the user's web
 * session counts as logged in once the user confirms it, until the app ends it.
 */
final class ShareArea {
    private ShareArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.ScanGroupQrcodeNewReqCmdId, false, call -> {
            String text = call.body(SGGroupChatRpc.ScanGroupQrcodeNewReq.parser()).getQrcodeString();
            String[] ids = text.substring(text.indexOf("/g/") + 3).split("/");
            if (!text.contains("/g/") || ids.length != 2 || !ids[0].matches("\\d+") || !ids[1].matches("\\d+")) {
                return StandInServer.error(ErrorCode.ERR_EXTERNAL_QRCODE.getErrorCode());
            }
            Store.Group group = call.server.store.group(Long.parseLong(ids[0]));
            Store.Account inviter = call.server.store.account(Long.parseLong(ids[1]));
            if (group == null || inviter == null || !group.members.contains(inviter.uid)) {
                return StandInServer.error(ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode());
            }
            SGGroupChatRpc.ScanGroupQrcodeNewResp.Builder resp = SGGroupChatRpc.ScanGroupQrcodeNewResp.newBuilder().setGroupId(group.id)
                    .setGroupTitle(group.title).setTotalMemberNumber(group.members.size()).setJoinFlag(group.members.contains(call.uid))
                    .setInvitedFromUid(inviter.uid).setInvitedFromNickName(inviter.nickName);
            group.members.stream().limit(9).forEach(uid -> resp.addGroupMemberSmallAvatarUrl(call.server.store.account(uid).smallAvatarUrl));
            return resp.build();
        });
        server.on(CmdId.ScanWebQrcodeReqCmdId, false, call -> {
            String text = call.body(SGUserRpc.ScanWebQrcodeReq.parser()).getQrcodeTokenString();
            if (!call.server.store.scanWebQrcode(text, call.uid)) {
                return StandInServer.error(ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode());
            }
            call.account.webToken = Keys.randomText(32);
            call.account.webLoggedIn = false;
            return ChatArea.saved(call, SGUserRpc.ScanWebQrcodeResp.newBuilder().setWebTokenString(call.account.webToken).build());
        });
        server.on(CmdId.ClickOKReqCmdId, false, call -> {
            String token = call.body(SGUserRpc.ClickOKReq.parser()).getWebTokenString();
            if (token.isEmpty() || !token.equals(call.account.webToken)) {
                return StandInServer.error(ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode());
            }
            call.account.webLoggedIn = true;
            return ChatArea.saved(call, SGUserRpc.ClickOKResp.newBuilder().build());
        });
        server.on(CmdId.GetWebLoginStatusReqCmdId, false, call -> call.account.webLoggedIn
                ? SGUserRpc.GetWebLoginStatusResp.newBuilder().build() : StandInServer.error(ChatArea.ERR_NOT_FOUND));
        server.on(CmdId.AppForceWebLogoutReqCmdId, false, call -> {
            call.account.webToken = "";
            call.account.webLoggedIn = false;
            return ChatArea.saved(call, SGUserRpc.AppForceWebLogoutResp.newBuilder().build());
        });
    }
}

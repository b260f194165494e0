// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.protobuf.DynamicMessage;
import com.google.protobuf.Message;

import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

/**
 * Stand-in server for tests and local runs: logout, the profile, password and the user's settings
 * (switches are stored by their field names). GetUserConfig gives
 * the user's stored value of each key, else for URL keys this server's HTTP base.
 */
final class UserArea {
    private UserArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.AuthLogOutReqCmdId, false, call -> {
            call.server.store.closeSession(call.session.sessionId);
            call.server.unbind(call.connection);
            call.uid = 0;
            return SGUserRpc.AuthLogOutResp.newBuilder().build();
        });
        server.on(CmdId.GetUserConfigReqCmdId, false, call -> {
            SGUserRpc.GetUserConfigResp.Builder resp = SGUserRpc.GetUserConfigResp.newBuilder();
            for (String key : call.body(SGUserRpc.GetUserConfigReq.parser()).getKeysList()) {
                String value = call.account.config.get(key);
                if (value == null && (key.endsWith(".url") || key.endsWith(".url.https"))) {
                    value = call.server.httpBase + "/";
                }
                if (value != null) {
                    resp.addConfigItemList(SGRpcStructure.ConfigItem.newBuilder().setKey(key).setValue(value));
                }
            }
            return resp.build();
        });
        server.on(CmdId.GetAlertConfigReqCmdId, false, call -> SGUserRpc.GetAlertConfigResp.newBuilder()
                .setGlobalMuteFlag(call.account.flag("globalMuteFlag", false)).setSoundAlertFlag(call.account.flag("soundAlertFlag", true))
                .setVibrationAlertFlag(call.account.flag("vibrationAlertFlag", true))
                .setAudioCallMuteFlag(call.account.flag("audioCallMuteFlag", false)).setPreviewFlag(call.account.flag("previewFlag", true)).build());
        server.on(CmdId.IsPasswdSetReqCmdId, false,
                call -> SGUserRpc.IsPasswdSetResp.newBuilder().setPasswdSetFlag(!call.account.password.isEmpty()).build());
        server.on(CmdId.UpdateUserNickNameReqCmdId, false, call -> {
            call.account.nickName = call.body(SGUserRpc.UpdateUserNickNameReq.parser()).getUserNickName();
            return ChatArea.saved(call, SGUserRpc.UpdateUserNickNameResp.newBuilder().build());
        });
        server.on(CmdId.UpdateUserNameReqCmdId, false, call -> {
            call.account.userName = call.body(SGUserRpc.UpdateUserNameReq.parser()).getUserName();
            return ChatArea.saved(call, SGUserRpc.UpdateUserNameResp.newBuilder().build());
        });
        server.on(CmdId.UpdateUserEmailReqCmdId, false, call -> {
            call.account.email = call.body(SGUserRpc.UpdateUserEmailReq.parser()).getEmail();
            return ChatArea.saved(call, SGUserRpc.UpdateUserEmailResp.newBuilder().build());
        });
        server.on(CmdId.UpdateUserGenderReqCmdId, false, call -> {
            call.account.gender = call.body(SGUserRpc.UpdateUserGenderReq.parser()).getGender();
            return ChatArea.saved(call, SGUserRpc.UpdateUserGenderResp.newBuilder().build());
        });
        server.on(CmdId.UpdateUserAvatarReqCmdId, false, call -> {
            SGUserRpc.UpdateUserAvatarReq req = call.body(SGUserRpc.UpdateUserAvatarReq.parser());
            call.account.smallAvatarUrl = req.getSmallAvatarUrl();
            call.account.originalAvatarUrl = req.getOriginalAvatarUrl();
            return ChatArea.saved(call, SGUserRpc.UpdateUserAvatarResp.newBuilder().build());
        });
        server.on(CmdId.UpdateApnsTokenReqCmdId, false, call -> {
            call.account.pushToken = call.body(SGUserRpc.UpdateApnsTokenReq.parser()).getToken();
            return ChatArea.saved(call, SGUserRpc.UpdateApnsTokenResp.newBuilder().build());
        });
        server.on(CmdId.UpdateUserPasswordReqCmdId, false, call -> {
            SGUserRpc.UpdateUserPasswordReq req = call.body(SGUserRpc.UpdateUserPasswordReq.parser());
            if (!call.account.password.isEmpty() && !call.account.password.equalsIgnoreCase(req.getOldPasswd())) {
                return StandInServer.error(ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode());
            }
            call.account.password = req.getNewPasswd();
            return ChatArea.saved(call, SGUserRpc.UpdateUserPasswordResp.newBuilder().build());
        });
        server.on(CmdId.SendCodeWithSignInStatusReqCmdId, false, call -> {
            SGUserRpc.SendCodeWithSignInStatusReq req = call.body(SGUserRpc.SendCodeWithSignInStatusReq.parser());
            LoginArea.sendCode(call, req.getLangCode(), req.getPhoneNum());
            return SGUserRpc.SendCodeWithSignInStatusResp.newBuilder().setTimeout(LoginArea.RESEND_SECONDS).build();
        });
        server.on(CmdId.ValidatePasscodeWithSignInStatusReqCmdId, false, call -> {
            Store.Account a = call.account;
            int refused = LoginArea.checkCode(call.server.store, a.langCode, a.phone, call.body(SGUserRpc.ValidatePasscodeWithSignInStatusReq.parser()).getPasscode());
            return refused != 0 ? StandInServer.error(refused)
                    : SGUserRpc.ValidatePasscodeWithSignInStatusResp.newBuilder().setToken(LoginArea.token(call.server.store, a.langCode, a.phone)).build();
        });
        server.on(CmdId.ResetPasscodeWithSignInStatusReqCmdId, false, call -> {
            SGUserRpc.ResetPasscodeWithSignInStatusReq req = call.body(SGUserRpc.ResetPasscodeWithSignInStatusReq.parser());
            return LoginArea.setPassword(call.server.store, req.getLangCode(), req.getPhoneNum(), req.getToken(), req.getTargetPasswd());
        });
        server.on(CmdId.GetUserInfoReqCmdId, false, call -> SGUserRpc.GetUserInfoResp.newBuilder().setUser(call.account.toUser()).build());
        server.on(CmdId.GetUserProfilesByUidsReqCmdId, false, call -> {
            SGUserRpc.GetUserProfilesByUidsResp.Builder resp = SGUserRpc.GetUserProfilesByUidsResp.newBuilder();
            for (long uid : call.body(SGUserRpc.GetUserProfilesByUidsReq.parser()).getUidsList()) {
                Store.Account user = call.server.store.account(uid);
                if (user != null) {
                    resp.addUser(ContactArea.user(call, user));
                }
            }
            return resp.build();
        });
        server.on(CmdId.SearchUserReqCmdId, false, call -> {
            SGUserRpc.SearchUserReq req = call.body(SGUserRpc.SearchUserReq.parser());
            SGUserRpc.SearchUserResp.Builder resp = SGUserRpc.SearchUserResp.newBuilder();
            String q = req.getQuery().trim();
            call.server.store.accounts().stream().filter(a -> a.uid != call.uid && !q.isEmpty()
                            && ((a.phone.equals(q) || (a.langCode + a.phone).equals(q.replace("+", ""))) && a.flag("findMeByPhoneNumberFlag", true)
                            || a.nickName.equalsIgnoreCase(q) || a.userName.equalsIgnoreCase(q) || String.valueOf(a.uid).equals(q)))
                    .skip((long) Math.max(req.getPageNo() - 1, 0) * Math.max(req.getPageSize(), 20)).limit(Math.max(req.getPageSize(), 20))
                    .forEach(a -> resp.addUsers(ContactArea.user(call, a)));
            return resp.build();
        });
        server.on(CmdId.IsRegisteredByPhoneNumReqCmdId, false, call -> {
            String phone = call.body(SGUserRpc.IsRegisteredByPhoneNumReq.parser()).getPhoneNum();
            return SGUserRpc.IsRegisteredByPhoneNumResp.newBuilder().setIsRegisteredFlag(call.server.store.accounts().stream()
                    .anyMatch(a -> a.phone.equals(phone))).build();
        });
        for (CmdId cmd : new CmdId[] {CmdId.UpdateGlobalMuteConfigReqCmdId, CmdId.UpdateSoundAlertConfigReqCmdId, CmdId.UpdateVibrationAlertConfigReqCmdId,
                CmdId.UpdateAudioCallMuteConfigReqCmdId, CmdId.UpdateFindMeByPhoneNumberConfigReqCmdId, CmdId.UpdateReadReceiptConfigReqCmdId,
                CmdId.UpdateOnlineStatusConfigReqCmdId, CmdId.UpdateRestrictionLoginByPasscodeConfigReqCmdId, CmdId.UpdateAddMeByGroupFlagReqCmdId,
                CmdId.UpdateAddMeByQrcodeFlagReqCmdId, CmdId.UpdateAddMeByContactCardFlagReqCmdId}) {
            String name = cmd.name().replace("ReqCmdId", "Req");
            server.on(cmd, false, call -> {
                Message req = DynamicMessage.parseFrom(SGUserRpc.getDescriptor().findMessageTypeByName(name), call.envelope.getBody());
                req.getDescriptorForType().getFields().forEach(f -> call.account.flags.put(f.getName(), (Boolean) req.getField(f)));
                return ChatArea.saved(call, StandInServer.error(0));
            });
        }
        server.on(CmdId.GetFindMeByPhoneNumberConfigReqCmdId, false, call -> SGUserRpc.GetFindMeByPhoneNumberConfigResp.newBuilder()
                .setFindMeByPhoneNumberFlag(call.account.flag("findMeByPhoneNumberFlag", true)).setAddMeByGroupFlag(call.account.flag("addMeByGroupFlag", true))
                .setAddMeByQrcodeFlag(call.account.flag("addMeByQrcodeFlag", true)).setAddMeByContactCardFlag(call.account.flag("addMeByContactCardFlag", true)).build());
        server.on(CmdId.GetPrivacyAndSecurityPageConfigReqCmdId, false, call -> SGUserRpc.GetPrivacyAndSecurityPageConfigResp.newBuilder()
                .setFindMeByPhoneNumberFlag(call.account.flag("findMeByPhoneNumberFlag", true)).setPasswdSetFlag(!call.account.password.isEmpty())
                .setReadReceiptFlag(call.account.flag("readReceiptFlag", true)).setOnlineStatusFlag(call.account.flag("onlineStatusFlag", true))
                .setRestrictionLoginByPasscodeFlag(call.account.flag("restrictionLoginByPasscodeFlag", false)).build());
        server.on(CmdId.UserSettingReqCmdId, false, call -> {
            SGUserRpc.UserSettingReq req = call.body(SGUserRpc.UserSettingReq.parser());
            call.account.settings.put(req.getCode(), req.getValue());
            return ChatArea.saved(call, SGUserRpc.UserSettingResp.newBuilder().build());
        });
        server.on(CmdId.GetUserSettingReqCmdId, false, call -> {
            SGUserRpc.GetUserSettingResp.Builder resp = SGUserRpc.GetUserSettingResp.newBuilder();
            call.account.settings.forEach((code, value) -> resp.addConfig(SGUserRpc.Config.newBuilder().setCode(code).setValue(value)));
            return resp.build();
        });
        server.on(CmdId.UserSelfDeleteReqCmdId, false, call -> {
            if (!call.account.password.isEmpty() && !call.account.password.equalsIgnoreCase(call.body(SGUserRpc.UserSelfDeleteReq.parser()).getPassword())) {
                return StandInServer.error(ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode());
            }
            call.server.store.delete(call.account);
            call.server.unbind(call.connection);
            call.uid = 0;
            return SGUserRpc.UserSelfDeleteResp.newBuilder().build();
        });
        server.on(CmdId.GetLostPasswordFriendListReqCmdId, false, call -> {
            SGUserRpc.GetLostPasswordFriendListResp.Builder resp = SGUserRpc.GetLostPasswordFriendListResp.newBuilder();
            call.server.store.accounts().stream().filter(a -> !a.recoverCode.isEmpty() && ContactArea.user(call, a).getContactStatus() == 5)
                    .forEach(a -> resp.addApplicableFriend(SGUserRpc.GetLostPasswordFriendListResp.LostPasswordFriend.newBuilder().setUserId(a.uid)));
            return resp.build();
        });
        server.on(CmdId.HelpFriendRecoverPasswordReqCmdId, false, call -> {
            SGUserRpc.HelpFriendRecoverPasswordReq req = call.body(SGUserRpc.HelpFriendRecoverPasswordReq.parser());
            Store.Account friend = call.server.store.account(req.getFriendUserId());
            if (friend == null || friend.recoverCode.isEmpty() || !friend.recoverCode.equals(req.getVerificationCode())
                    || ContactArea.user(call, friend).getContactStatus() != 5) {
                return StandInServer.error(ErrorCode.ERR_VERIFY_CODE_WRONG.getErrorCode());
            }
            if (friend.helpers.contains(call.uid)) {
                return StandInServer.error(ErrorCode.ERR_USER_ALREADY_HELP.getErrorCode());
            }
            friend.helpers.add(call.uid);
            return ChatArea.saved(call, SGUserRpc.HelpFriendRecoverPasswordResp.newBuilder().build());
        });
        server.on(CmdId.UpdateUserPhoneNumReqCmdId, false, call -> {
            SGUserRpc.UpdateUserPhoneNumReq req = call.body(SGUserRpc.UpdateUserPhoneNumReq.parser());
            int refused = LoginArea.checkCode(call.server.store, req.getLangCode(), req.getPhoneNum(), req.getPasscode());
            return StandInServer.error(refused != 0 ? refused : call.server.store.renumber(call.account, req.getLangCode(), req.getPhoneNum())
                    ? 0 : ErrorCode.ERR_LOGIN_ERROR.getErrorCode());
        });
        server.on(CmdId.GetUserOnlineTimeReqCmdId, false, call -> SGUserRpc.GetUserOnlineTimeResp.newBuilder().build());
        server.on(CmdId.ConfigReqCmdId, false, call -> {
            SGUserRpc.ConfigResp.Builder resp = SGUserRpc.ConfigResp.newBuilder();
            call.account.settings.forEach((code, value) -> resp.addConfig(SGUserRpc.Config.newBuilder().setCode(code).setValue(value)));
            return resp.build();
        });
    }
}

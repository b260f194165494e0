/*
 * Maps wire command numbers to protobuf message parsers, so that raw bytes arriving under a number
 * can be decoded into the matching message object, and so that a parser can be mapped back to its
 * number. The constructor fills one SparseArray keyed by each SGCmd.CmdId number. The instance
 * methods only read that table: parseResponse looks up by number and decodes, findCmdId searches
 * by parser, and describeCmd formats a number with its parser's class name for logs. A static
 * initializer separately gathers every CmdId constant whose name ends in ReqCmdId into a
 * number-keyed map. A shared store is reached through getInstance, which builds it on the first
 * call, and no shown code changes the table after the constructor returns.
 */
package org.sydetix.store;

import android.util.SparseArray;

import com.google.protobuf.Parser;

import java.util.HashMap;
import java.util.Map;

import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGCmd;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGMonitorRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.sgnet.SGWalletRpc;

/**
 * Holds no per-call state beyond the table. Every lookup reads what the constructor stored, so a
 * store can be used as soon as its constructor returns, and two stores built separately hold equal
 * but distinct tables.
 */
public class ParserStore {
    /**
     * Package-private shared instance, left null until getInstance first runs. Because it is
     * neither private nor final, code in the same package can read or replace it, and getInstance
     * then returns whatever object is stored here without rebuilding it.
     */
    static ParserStore instance;

    // Request command ids, keyed by their number
    private static Map<Integer, SGCmd.CmdId> reqCmdIds;

    static {
        // Built once, when the class is initialized, which happens before the first getInstance
        // call or the first direct construction finishes. Keys are the autoboxed enum numbers, so
        // a later put with an equal number replaces the earlier constant.
        reqCmdIds = new HashMap<Integer, SGCmd.CmdId>();
        // values() returns the constants in declaration order. If two constants ever shared a
        // number, the one declared later would be the one left in the map after the loop.
        final SGCmd.CmdId[] cmds = SGCmd.CmdId.values();
        for (SGCmd.CmdId id : cmds) {
            // The test below works on the constant's Java name, not its number, so a renamed
            // constant drops into or out of the map even when its number stays the same.
            final String name = id.name();
            // The suffix test is case-sensitive and literal. For example, HeartbeatReqCmdId ends
            // in ReqCmdId and is kept, while HeartbeatRespCmdId ends in espCmdId for its last
            // eight characters and is skipped, so no response constant is stored.
            if (name.endsWith("ReqCmdId")) {
                // getNumber is only called on constants that pass the name filter. That ordering
                // matters for a proto3 enum, whose generated UNRECOGNIZED constant throws from
                // getNumber; its name does not end in ReqCmdId, so it is never asked for a number
                // here.
                reqCmdIds.put(id.getNumber(), id);
            }
        }
        // Runs after the field declaration above, so the singleton stays unset until getInstance
        // builds it on demand.
        instance = null;
    }

    /**
     * SparseArray keeps its int keys in ascending order and finds a key by binary search, so
     * lookups by number cost O(log n) whatever order the constructor stores them in. The Parser
     * type is raw, which is why parseFrom yields Object and parseResponse has to cast. Each store
     * built through the public constructor gets its own array.
     */
    private SparseArray<Parser> parsers = new SparseArray<>();

    /**
     * Returns the shared store, creating it with the public constructor if none exists yet.
     * Callers that need the table should go through here rather than constructing their own, or
     * they pay for a second full table.
     */
    public static ParserStore getInstance() {

        // Check-then-create on a plain static field: the first call runs every registration in the
        // constructor, and later calls skip straight to the return.
        if (instance == null) {
            instance = new ParserStore();
        }
        // Returns the same object on every call once the field is set, unless package code has
        // replaced the field.
        return instance;
    }

    /**
     * Each line maps a CmdId number to the parser() of the message that shares its name stem, so
     * FooReqCmdId pairs with Foo Req and FooRespCmdId with Foo Resp in one of the Rpc classes.
     * Order of the lines does not affect lookup, except that a number stored twice keeps the last
     * value. A command with no line here makes parseResponse return null and findCmdId return -1
     * for it, so a new command needs its own put.
     */
    public ParserStore() {
        // Connection-level commands decoded with SGBaseRpc messages: heartbeat, the three-step
        // handshake, server time, web QR code creation and online status.
        parsers.put(SGCmd.CmdId.HeartbeatReqCmdId.getNumber(), SGBaseRpc.HeartbeatReq.parser());
        parsers.put(SGCmd.CmdId.HeartbeatRespCmdId.getNumber(), SGBaseRpc.HeartbeatResp.parser());
        parsers.put(SGCmd.CmdId.HandshakeReqCmdId.getNumber(), SGBaseRpc.HandshakeReq.parser());
        parsers.put(SGCmd.CmdId.HandshakeRespCmdId.getNumber(), SGBaseRpc.HandshakeResp.parser());
        parsers.put(SGCmd.CmdId.ConfirmHandshakeReqCmdId.getNumber(), SGBaseRpc.ConfirmHandshakeReq.parser());
        parsers.put(SGCmd.CmdId.ConfirmHandshakeRespCmdId.getNumber(), SGBaseRpc.ConfirmHandshakeResp.parser());
        // Stored without a matching request entry, so only the response number of this command can
        // be decoded or found.
        parsers.put(SGCmd.CmdId.SessionKilledNotificationRespCmdId.getNumber(), SGBaseRpc.SessionKilledNotificationResp.parser());
        parsers.put(SGCmd.CmdId.SystemCurrentTimeMillisReqCmdId.getNumber(), SGBaseRpc.SystemCurrentTimeMillisReq.parser());
        parsers.put(SGCmd.CmdId.SystemCurrentTimeMillisRespCmdId.getNumber(), SGBaseRpc.SystemCurrentTimeMillisResp.parser());
        // Another response with no request entry beside it, like the session-killed entry above.
        parsers.put(SGCmd.CmdId.SignOutNotificationRespCmdId.getNumber(), SGBaseRpc.SignOutNotificationResp.parser());
        parsers.put(SGCmd.CmdId.CreateWebQrcodeReqCmdId.getNumber(), SGBaseRpc.CreateWebQrcodeReq.parser());
        parsers.put(SGCmd.CmdId.CreateWebQrcodeRespCmdId.getNumber(), SGBaseRpc.CreateWebQrcodeResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserOnlineStatusReqCmdId.getNumber(), SGBaseRpc.UpdateUserOnlineStatusReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserOnlineStatusRespCmdId.getNumber(), SGBaseRpc.UpdateUserOnlineStatusResp.parser());
        // Commands from here on use SGLoginRpc messages: version check, country list, passcode and
        // password flows and SMS login while signed out.
        parsers.put(SGCmd.CmdId.CheckForNewVersionReqCmdId.getNumber(), SGLoginRpc.CheckForNewVersionReq.parser());
        parsers.put(SGCmd.CmdId.CheckForNewVersionRespCmdId.getNumber(), SGLoginRpc.CheckForNewVersionResp.parser());
        parsers.put(SGCmd.CmdId.GetCountryListReqCmdId.getNumber(), SGLoginRpc.GetCountryListReq.parser());
        parsers.put(SGCmd.CmdId.GetCountryListRespCmdId.getNumber(), SGLoginRpc.GetCountryListResp.parser());
        parsers.put(SGCmd.CmdId.ValidatePasscodeWithSignOutStatusReqCmdId.getNumber(), SGLoginRpc.ValidatePasscodeWithSignOutStatusReq.parser());
        parsers.put(SGCmd.CmdId.ValidatePasscodeWithSignOutStatusRespCmdId.getNumber(), SGLoginRpc.ValidatePasscodeWithSignOutStatusResp.parser());
        parsers.put(SGCmd.CmdId.OverwritePasswdByTokenWithSignOutStatusReqCmdId.getNumber(), SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.parser());
        parsers.put(SGCmd.CmdId.OverwritePasswdByTokenWithSignOutStatusRespCmdId.getNumber(), SGLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp.parser());
        parsers.put(SGCmd.CmdId.SendCodeWithSignOutStatusReqCmdId.getNumber(), SGLoginRpc.SendCodeWithSignOutStatusReq.parser());
        parsers.put(SGCmd.CmdId.SendCodeWithSignOutStatusRespCmdId.getNumber(), SGLoginRpc.SendCodeWithSignOutStatusResp.parser());
        parsers.put(SGCmd.CmdId.AuthSignIn2ReqCmdId.getNumber(), SGLoginRpc.AuthSignIn2Req.parser());
        parsers.put(SGCmd.CmdId.AuthSignIn2RespCmdId.getNumber(), SGLoginRpc.AuthSignIn2Resp.parser());
        parsers.put(SGCmd.CmdId.LoginBySmsCode2ReqCmdId.getNumber(), SGLoginRpc.LoginBySmsCode2Req.parser());
        parsers.put(SGCmd.CmdId.LoginBySmsCode2RespCmdId.getNumber(), SGLoginRpc.LoginBySmsCode2Resp.parser());
        parsers.put(SGCmd.CmdId.SendAppLogWithSignOutStatusReqCmdId.getNumber(), SGLoginRpc.SendAppLogWithSignOutStatusReq.parser());
        parsers.put(SGCmd.CmdId.SendAppLogWithSignOutStatusRespCmdId.getNumber(), SGLoginRpc.SendAppLogWithSignOutStatusResp.parser());
        parsers.put(SGCmd.CmdId.ValidateMobileWithForgetPasswordReqCmdId.getNumber(), SGLoginRpc.ValidateMobileWithForgetPasswordReq.parser());
        parsers.put(SGCmd.CmdId.ValidateMobileWithForgetPasswordRespCmdId.getNumber(), SGLoginRpc.ValidateMobileWithForgetPasswordResp.parser());
        parsers.put(SGCmd.CmdId.GetVerificationCodeToRecoverPasswordReqCmdId.getNumber(), SGLoginRpc.GetVerificationCodeToRecoverPasswordReq.parser());
        parsers.put(SGCmd.CmdId.GetVerificationCodeToRecoverPasswordRespCmdId.getNumber(), SGLoginRpc.GetVerificationCodeToRecoverPasswordResp.parser());
        parsers.put(SGCmd.CmdId.GetRecoverPasswordVerificationInfoReqCmdId.getNumber(), SGLoginRpc.GetRecoverPasswordVerificationInfoReq.parser());
        parsers.put(SGCmd.CmdId.GetRecoverPasswordVerificationInfoRespCmdId.getNumber(), SGLoginRpc.GetRecoverPasswordVerificationInfoResp.parser());
        parsers.put(SGCmd.CmdId.RecoverPasswordReqCmdId.getNumber(), SGLoginRpc.RecoverPasswordReq.parser());
        parsers.put(SGCmd.CmdId.RecoverPasswordRespCmdId.getNumber(), SGLoginRpc.RecoverPasswordResp.parser());
        // Response-only entry that opens the block decoded with SGUserRpc. The user, profile,
        // alert, password and web login commands that follow all use SGUserRpc unless a line says
        // otherwise.
        parsers.put(SGCmd.CmdId.UserFrozenToLoginRespCmdId.getNumber(), SGUserRpc.UserFrozenToLoginResp.parser());
        parsers.put(SGCmd.CmdId.AuthLogOutReqCmdId.getNumber(), SGUserRpc.AuthLogOutReq.parser());
        parsers.put(SGCmd.CmdId.AuthLogOutRespCmdId.getNumber(), SGUserRpc.AuthLogOutResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserNickNameReqCmdId.getNumber(), SGUserRpc.UpdateUserNickNameReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserNickNameRespCmdId.getNumber(), SGUserRpc.UpdateUserNickNameResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserAvatarReqCmdId.getNumber(), SGUserRpc.UpdateUserAvatarReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserAvatarRespCmdId.getNumber(), SGUserRpc.UpdateUserAvatarResp.parser());
        parsers.put(SGCmd.CmdId.GetUserProfilesByUidsReqCmdId.getNumber(), SGUserRpc.GetUserProfilesByUidsReq.parser());
        parsers.put(SGCmd.CmdId.GetUserProfilesByUidsRespCmdId.getNumber(), SGUserRpc.GetUserProfilesByUidsResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserEmailReqCmdId.getNumber(), SGUserRpc.UpdateUserEmailReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserEmailRespCmdId.getNumber(), SGUserRpc.UpdateUserEmailResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserGenderReqCmdId.getNumber(), SGUserRpc.UpdateUserGenderReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserGenderRespCmdId.getNumber(), SGUserRpc.UpdateUserGenderResp.parser());
        parsers.put(SGCmd.CmdId.UpdateApnsTokenReqCmdId.getNumber(), SGUserRpc.UpdateApnsTokenReq.parser());
        parsers.put(SGCmd.CmdId.UpdateApnsTokenRespCmdId.getNumber(), SGUserRpc.UpdateApnsTokenResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserPasswordReqCmdId.getNumber(), SGUserRpc.UpdateUserPasswordReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserPasswordRespCmdId.getNumber(), SGUserRpc.UpdateUserPasswordResp.parser());
        parsers.put(SGCmd.CmdId.GetFindMeByPhoneNumberConfigReqCmdId.getNumber(), SGUserRpc.GetFindMeByPhoneNumberConfigReq.parser());
        parsers.put(SGCmd.CmdId.GetFindMeByPhoneNumberConfigRespCmdId.getNumber(), SGUserRpc.GetFindMeByPhoneNumberConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateFindMeByPhoneNumberConfigReqCmdId.getNumber(), SGUserRpc.UpdateFindMeByPhoneNumberConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateFindMeByPhoneNumberConfigRespCmdId.getNumber(), SGUserRpc.UpdateFindMeByPhoneNumberConfigResp.parser());
        parsers.put(SGCmd.CmdId.GetAlertConfigReqCmdId.getNumber(), SGUserRpc.GetAlertConfigReq.parser());
        parsers.put(SGCmd.CmdId.GetAlertConfigRespCmdId.getNumber(), SGUserRpc.GetAlertConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGlobalMuteConfigReqCmdId.getNumber(), SGUserRpc.UpdateGlobalMuteConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGlobalMuteConfigRespCmdId.getNumber(), SGUserRpc.UpdateGlobalMuteConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateSoundAlertConfigReqCmdId.getNumber(), SGUserRpc.UpdateSoundAlertConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateSoundAlertConfigRespCmdId.getNumber(), SGUserRpc.UpdateSoundAlertConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateVibrationAlertConfigReqCmdId.getNumber(), SGUserRpc.UpdateVibrationAlertConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateVibrationAlertConfigRespCmdId.getNumber(), SGUserRpc.UpdateVibrationAlertConfigResp.parser());
        parsers.put(SGCmd.CmdId.SendCodeWithSignInStatusReqCmdId.getNumber(), SGUserRpc.SendCodeWithSignInStatusReq.parser());
        parsers.put(SGCmd.CmdId.SendCodeWithSignInStatusRespCmdId.getNumber(), SGUserRpc.SendCodeWithSignInStatusResp.parser());
        parsers.put(SGCmd.CmdId.ValidatePasscodeWithSignInStatusReqCmdId.getNumber(), SGUserRpc.ValidatePasscodeWithSignInStatusReq.parser());
        parsers.put(SGCmd.CmdId.ValidatePasscodeWithSignInStatusRespCmdId.getNumber(), SGUserRpc.ValidatePasscodeWithSignInStatusResp.parser());
        parsers.put(SGCmd.CmdId.OverwritePasswdByPasscodeWithSignInStatusReqCmdId.getNumber(), SGUserRpc.OverwritePasswdByPasscodeWithSignInStatusReq.parser());
        parsers.put(SGCmd.CmdId.OverwritePasswdByPasscodeWithSignInStatusRespCmdId.getNumber(), SGUserRpc.OverwritePasswdByPasscodeWithSignInStatusResp.parser());
        parsers.put(SGCmd.CmdId.ResetPasscodeWithSignInStatusReqCmdId.getNumber(), SGUserRpc.ResetPasscodeWithSignInStatusReq.parser());
        parsers.put(SGCmd.CmdId.ResetPasscodeWithSignInStatusRespCmdId.getNumber(), SGUserRpc.ResetPasscodeWithSignInStatusResp.parser());
        parsers.put(SGCmd.CmdId.UserHelpGetVerificationCodeReqCmdId.getNumber(), SGUserRpc.UserHelpGetVerificationCodeReq.parser());
        parsers.put(SGCmd.CmdId.UserHelpGetVerificationCodeRespCmdId.getNumber(), SGUserRpc.UserHelpGetVerificationCodeResp.parser());
        parsers.put(SGCmd.CmdId.UserHelpGetHelpingUserListReqCmdId.getNumber(), SGUserRpc.UserHelpGetHelpingUserListReq.parser());
        parsers.put(SGCmd.CmdId.UserHelpGetHelpingUserListRespCmdId.getNumber(), SGUserRpc.UserHelpGetHelpingUserListResp.parser());
        parsers.put(SGCmd.CmdId.UserHelpRecoverPasswordReqCmdId.getNumber(), SGUserRpc.UserHelpRecoverPasswordReq.parser());
        parsers.put(SGCmd.CmdId.UserHelpRecoverPasswordRespCmdId.getNumber(), SGUserRpc.UserHelpRecoverPasswordResp.parser());
        parsers.put(SGCmd.CmdId.SearchUserReqCmdId.getNumber(), SGUserRpc.SearchUserReq.parser());
        parsers.put(SGCmd.CmdId.SearchUserRespCmdId.getNumber(), SGUserRpc.SearchUserResp.parser());
        parsers.put(SGCmd.CmdId.IsPasswdSetReqCmdId.getNumber(), SGUserRpc.IsPasswdSetReq.parser());
        parsers.put(SGCmd.CmdId.IsPasswdSetRespCmdId.getNumber(), SGUserRpc.IsPasswdSetResp.parser());
        parsers.put(SGCmd.CmdId.UpdateReadReceiptConfigReqCmdId.getNumber(), SGUserRpc.UpdateReadReceiptConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateReadReceiptConfigRespCmdId.getNumber(), SGUserRpc.UpdateReadReceiptConfigResp.parser());
        parsers.put(SGCmd.CmdId.ScanWebQrcodeReqCmdId.getNumber(), SGUserRpc.ScanWebQrcodeReq.parser());
        parsers.put(SGCmd.CmdId.ScanWebQrcodeRespCmdId.getNumber(), SGUserRpc.ScanWebQrcodeResp.parser());
        // A second response for the same scan command, with its own number and its own message
        // type; both numbers must stay registered for each to decode. The ClickOK block below uses
        // the same pattern.
        parsers.put(SGCmd.CmdId.ScanWebQrcodeToWebRespCmdId.getNumber(), SGUserRpc.ScanWebQrcodeToWebResp.parser());
        parsers.put(SGCmd.CmdId.ClickOKReqCmdId.getNumber(), SGUserRpc.ClickOKReq.parser());
        parsers.put(SGCmd.CmdId.ClickOKRespCmdId.getNumber(), SGUserRpc.ClickOKResp.parser());
        parsers.put(SGCmd.CmdId.ClickOKToWebRespCmdId.getNumber(), SGUserRpc.ClickOKToWebResp.parser());
        parsers.put(SGCmd.CmdId.AppForceWebLogoutReqCmdId.getNumber(), SGUserRpc.AppForceWebLogoutReq.parser());
        parsers.put(SGCmd.CmdId.AppForceWebLogoutRespCmdId.getNumber(), SGUserRpc.AppForceWebLogoutResp.parser());
        parsers.put(SGCmd.CmdId.GetWebLoginStatusReqCmdId.getNumber(), SGUserRpc.GetWebLoginStatusReq.parser());
        parsers.put(SGCmd.CmdId.GetWebLoginStatusRespCmdId.getNumber(), SGUserRpc.GetWebLoginStatusResp.parser());
        parsers.put(SGCmd.CmdId.GetReadReceiptConfigReqCmdId.getNumber(), SGUserRpc.GetReadReceiptConfigReq.parser());
        parsers.put(SGCmd.CmdId.GetReadReceiptConfigRespCmdId.getNumber(), SGUserRpc.GetReadReceiptConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateAudioCallMuteConfigReqCmdId.getNumber(), SGUserRpc.UpdateAudioCallMuteConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateAudioCallMuteConfigRespCmdId.getNumber(), SGUserRpc.UpdateAudioCallMuteConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateOnlineStatusConfigReqCmdId.getNumber(), SGUserRpc.UpdateOnlineStatusConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateOnlineStatusConfigRespCmdId.getNumber(), SGUserRpc.UpdateOnlineStatusConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePreviewFlagConfigReqCmdId.getNumber(), SGUserRpc.UpdatePreviewFlagConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePreviewFlagConfigRespCmdId.getNumber(), SGUserRpc.UpdatePreviewFlagConfigResp.parser());
        parsers.put(SGCmd.CmdId.GetUserOnlineTimeReqCmdId.getNumber(), SGUserRpc.GetUserOnlineTimeReq.parser());
        parsers.put(SGCmd.CmdId.GetUserOnlineTimeRespCmdId.getNumber(), SGUserRpc.GetUserOnlineTimeResp.parser());
        parsers.put(SGCmd.CmdId.GetPrivacyAndSecurityPageConfigReqCmdId.getNumber(), SGUserRpc.GetPrivacyAndSecurityPageConfigReq.parser());
        parsers.put(SGCmd.CmdId.GetPrivacyAndSecurityPageConfigRespCmdId.getNumber(), SGUserRpc.GetPrivacyAndSecurityPageConfigResp.parser());
        parsers.put(SGCmd.CmdId.HelpFriendRecoverPasswordReqCmdId.getNumber(), SGUserRpc.HelpFriendRecoverPasswordReq.parser());
        parsers.put(SGCmd.CmdId.HelpFriendRecoverPasswordRespCmdId.getNumber(), SGUserRpc.HelpFriendRecoverPasswordResp.parser());
        parsers.put(SGCmd.CmdId.GetLostPasswordFriendListReqCmdId.getNumber(), SGUserRpc.GetLostPasswordFriendListReq.parser());
        parsers.put(SGCmd.CmdId.GetLostPasswordFriendListRespCmdId.getNumber(), SGUserRpc.GetLostPasswordFriendListResp.parser());
        parsers.put(SGCmd.CmdId.IsRegisteredByPhoneNumReqCmdId.getNumber(), SGUserRpc.IsRegisteredByPhoneNumReq.parser());
        parsers.put(SGCmd.CmdId.IsRegisteredByPhoneNumRespCmdId.getNumber(), SGUserRpc.IsRegisteredByPhoneNumResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserPhoneNumReqCmdId.getNumber(), SGUserRpc.UpdateUserPhoneNumReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserPhoneNumRespCmdId.getNumber(), SGUserRpc.UpdateUserPhoneNumResp.parser());
        // The longest message names in this block; the number-to-parser pairing still follows the
        // same stem rule as every other line.
        parsers.put(SGCmd.CmdId.UpdateForceLogoutDeleteAllLocalMessagesConfigReqCmdId.getNumber(), SGUserRpc.UpdateForceLogoutDeleteAllLocalMessagesConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateForceLogoutDeleteAllLocalMessagesConfigRespCmdId.getNumber(), SGUserRpc.UpdateForceLogoutDeleteAllLocalMessagesConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateRestrictionLoginByPasscodeConfigReqCmdId.getNumber(), SGUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateRestrictionLoginByPasscodeConfigRespCmdId.getNumber(), SGUserRpc.UpdateRestrictionLoginByPasscodeConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateAddMeByGroupFlagReqCmdId.getNumber(), SGUserRpc.UpdateAddMeByGroupFlagReq.parser());
        parsers.put(SGCmd.CmdId.UpdateAddMeByGroupFlagRespCmdId.getNumber(), SGUserRpc.UpdateAddMeByGroupFlagResp.parser());
        parsers.put(SGCmd.CmdId.UpdateAddMeByQrcodeFlagReqCmdId.getNumber(), SGUserRpc.UpdateAddMeByQrcodeFlagReq.parser());
        parsers.put(SGCmd.CmdId.UpdateAddMeByQrcodeFlagRespCmdId.getNumber(), SGUserRpc.UpdateAddMeByQrcodeFlagResp.parser());
        parsers.put(SGCmd.CmdId.UpdateAddMeByContactCardFlagReqCmdId.getNumber(), SGUserRpc.UpdateAddMeByContactCardFlagReq.parser());
        parsers.put(SGCmd.CmdId.UpdateAddMeByContactCardFlagRespCmdId.getNumber(), SGUserRpc.UpdateAddMeByContactCardFlagResp.parser());
        parsers.put(SGCmd.CmdId.AddUserConfigReqCmdId.getNumber(), SGUserRpc.AddUserConfigReq.parser());
        parsers.put(SGCmd.CmdId.AddUserConfigRespCmdId.getNumber(), SGUserRpc.AddUserConfigResp.parser());
        parsers.put(SGCmd.CmdId.GetUserConfigReqCmdId.getNumber(), SGUserRpc.GetUserConfigReq.parser());
        parsers.put(SGCmd.CmdId.GetUserConfigRespCmdId.getNumber(), SGUserRpc.GetUserConfigResp.parser());
        // Gateway list messages come from SGUserRpc like the entries around them.
        parsers.put(SGCmd.CmdId.GetGatewayIpListReqCmdId.getNumber(), SGUserRpc.GetGatewayIpListReq.parser());
        parsers.put(SGCmd.CmdId.GetGatewayIpListRespCmdId.getNumber(), SGUserRpc.GetGatewayIpListResp.parser());
        // These two use SGLoginRpc although they sit among SGUserRpc entries. The Rpc class is
        // chosen per line, not per block, so a new entry must name the class that actually defines
        // its message.
        parsers.put(SGCmd.CmdId.OssParamReqCmdId.getNumber(), SGLoginRpc.OssParamReq.parser());
        parsers.put(SGCmd.CmdId.OssParamRespCmdId.getNumber(), SGLoginRpc.OssParamResp.parser());
        // Contact commands from here on use SGContactRpc messages: QR scan, delete, block, friend
        // requests, aliases, group contacts and imports.
        parsers.put(SGCmd.CmdId.ScanUserQrcodeReqCmdId.getNumber(), SGContactRpc.ScanUserQrcodeReq.parser());
        parsers.put(SGCmd.CmdId.ScanUserQrcodeRespCmdId.getNumber(), SGContactRpc.ScanUserQrcodeResp.parser());
        parsers.put(SGCmd.CmdId.DelContactsReqCmdId.getNumber(), SGContactRpc.DelContactsReq.parser());
        parsers.put(SGCmd.CmdId.DelContactsRespCmdId.getNumber(), SGContactRpc.DelContactsResp.parser());
        parsers.put(SGCmd.CmdId.BlockContactsReqCmdId.getNumber(), SGContactRpc.BlockContactsReq.parser());
        parsers.put(SGCmd.CmdId.BlockContactsRespCmdId.getNumber(), SGContactRpc.BlockContactsResp.parser());
        parsers.put(SGCmd.CmdId.GetBlocksReqCmdId.getNumber(), SGContactRpc.GetBlocksReq.parser());
        parsers.put(SGCmd.CmdId.GetBlocksRespCmdId.getNumber(), SGContactRpc.GetBlocksResp.parser());
        parsers.put(SGCmd.CmdId.AddFriendReqCmdId.getNumber(), SGContactRpc.AddFriendReq.parser());
        parsers.put(SGCmd.CmdId.AddFriendRespCmdId.getNumber(), SGContactRpc.AddFriendResp.parser());
        parsers.put(SGCmd.CmdId.UpdateContactAliasReqCmdId.getNumber(), SGContactRpc.UpdateContactAliasReq.parser());
        parsers.put(SGCmd.CmdId.UpdateContactAliasRespCmdId.getNumber(), SGContactRpc.UpdateContactAliasResp.parser());
        parsers.put(SGCmd.CmdId.SaveGroupChatToContactReqCmdId.getNumber(), SGContactRpc.SaveGroupChatToContactReq.parser());
        parsers.put(SGCmd.CmdId.SaveGroupChatToContactRespCmdId.getNumber(), SGContactRpc.SaveGroupChatToContactResp.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupContactReqCmdId.getNumber(), SGContactRpc.DeleteGroupContactReq.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupContactRespCmdId.getNumber(), SGContactRpc.DeleteGroupContactResp.parser());
        parsers.put(SGCmd.CmdId.GetGroupContactListReqCmdId.getNumber(), SGContactRpc.GetGroupContactListReq.parser());
        parsers.put(SGCmd.CmdId.GetGroupContactListRespCmdId.getNumber(), SGContactRpc.GetGroupContactListResp.parser());
        parsers.put(SGCmd.CmdId.GetSydetixContactsReqCmdId.getNumber(), SGContactRpc.GetSydetixContactsReq.parser());
        parsers.put(SGCmd.CmdId.GetSydetixContactsRespCmdId.getNumber(), SGContactRpc.GetSydetixContactsResp.parser());
        parsers.put(SGCmd.CmdId.ImportContactsReqCmdId.getNumber(), SGContactRpc.ImportContactsReq.parser());
        parsers.put(SGCmd.CmdId.ImportContactsRespCmdId.getNumber(), SGContactRpc.ImportContactsResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePublicChatRobotInterestFlagReqCmdId.getNumber(), SGContactRpc.UpdatePublicChatRobotInterestFlagReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePublicChatRobotInterestFlagRespCmdId.getNumber(), SGContactRpc.UpdatePublicChatRobotInterestFlagResp.parser());
        // Start of the SGPrivateChatRpc block. These first four numbers are push and notification
        // responses stored with no matching request entries.
        parsers.put(SGCmd.CmdId.NewMessageNotificationRespCmdId.getNumber(), SGPrivateChatRpc.NewMessageNotificationResp.parser());
        parsers.put(SGCmd.CmdId.NewMessagePushRespCmdId.getNumber(), SGPrivateChatRpc.NewMessagePushResp.parser());
        parsers.put(SGCmd.CmdId.StartTypingPrivateChatMessagePushRespCmdId.getNumber(), SGPrivateChatRpc.StartTypingPrivateChatMessagePushResp.parser());
        parsers.put(SGCmd.CmdId.EndTypingPrivateChatMessagePushRespCmdId.getNumber(), SGPrivateChatRpc.EndTypingPrivateChatMessagePushResp.parser());
        // From here each private chat command has a request and a response entry side by side,
        // covering sending, replying, forwarding, dialogs, history, configs, audio calls, typing
        // and acknowledgements.
        parsers.put(SGCmd.CmdId.SendPrivateChatMessageReqCmdId.getNumber(), SGPrivateChatRpc.SendPrivateChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.SendPrivateChatMessageRespCmdId.getNumber(), SGPrivateChatRpc.SendPrivateChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.ReplyPrivateChatMessageReqCmdId.getNumber(), SGPrivateChatRpc.ReplyPrivateChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.ReplyPrivateChatMessageRespCmdId.getNumber(), SGPrivateChatRpc.ReplyPrivateChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.ForwardMessageToPrivateChatReqCmdId.getNumber(), SGPrivateChatRpc.ForwardMessageToPrivateChatReq.parser());
        parsers.put(SGCmd.CmdId.ForwardMessageToPrivateChatRespCmdId.getNumber(), SGPrivateChatRpc.ForwardMessageToPrivateChatResp.parser());
        parsers.put(SGCmd.CmdId.DeletePrivateChatDialogReqCmdId.getNumber(), SGPrivateChatRpc.DeletePrivateChatDialogReq.parser());
        parsers.put(SGCmd.CmdId.DeletePrivateChatDialogRespCmdId.getNumber(), SGPrivateChatRpc.DeletePrivateChatDialogResp.parser());
        parsers.put(SGCmd.CmdId.CreatePrivateChatDialogReqCmdId.getNumber(), SGPrivateChatRpc.CreatePrivateChatDialogReq.parser());
        parsers.put(SGCmd.CmdId.CreatePrivateChatDialogRespCmdId.getNumber(), SGPrivateChatRpc.CreatePrivateChatDialogResp.parser());
        parsers.put(SGCmd.CmdId.GetPrivateChatDialogDetailReqCmdId.getNumber(), SGPrivateChatRpc.GetPrivateChatDialogDetailReq.parser());
        parsers.put(SGCmd.CmdId.GetPrivateChatDialogDetailRespCmdId.getNumber(), SGPrivateChatRpc.GetPrivateChatDialogDetailResp.parser());
        parsers.put(SGCmd.CmdId.GetPrivateChatHistoryMessageReqCmdId.getNumber(), SGPrivateChatRpc.GetPrivateChatHistoryMessageReq.parser());
        parsers.put(SGCmd.CmdId.GetPrivateChatHistoryMessageRespCmdId.getNumber(), SGPrivateChatRpc.GetPrivateChatHistoryMessageResp.parser());
        parsers.put(SGCmd.CmdId.GetDialogListReqCmdId.getNumber(), SGPrivateChatRpc.GetDialogListReq.parser());
        parsers.put(SGCmd.CmdId.GetDialogListRespCmdId.getNumber(), SGPrivateChatRpc.GetDialogListResp.parser());
        parsers.put(SGCmd.CmdId.GetNewMessageReqCmdId.getNumber(), SGPrivateChatRpc.GetNewMessageReq.parser());
        parsers.put(SGCmd.CmdId.GetNewMessageRespCmdId.getNumber(), SGPrivateChatRpc.GetNewMessageResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogStickyConfigReqCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogStickyConfigRespCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogMuteConfigReqCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogMuteConfigRespCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogMuteConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogBlockConfigReqCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogBlockConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogBlockConfigRespCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogBlockConfigResp.parser());
        parsers.put(SGCmd.CmdId.DeletePrivateChatMessageReqCmdId.getNumber(), SGPrivateChatRpc.DeletePrivateChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.DeletePrivateChatMessageRespCmdId.getNumber(), SGPrivateChatRpc.DeletePrivateChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.DeletePrivateChatHistoryReqCmdId.getNumber(), SGPrivateChatRpc.DeletePrivateChatHistoryReq.parser());
        parsers.put(SGCmd.CmdId.DeletePrivateChatHistoryRespCmdId.getNumber(), SGPrivateChatRpc.DeletePrivateChatHistoryResp.parser());
        parsers.put(SGCmd.CmdId.GetBriefDialogListReqCmdId.getNumber(), SGPrivateChatRpc.GetBriefDialogListReq.parser());
        parsers.put(SGCmd.CmdId.GetBriefDialogListRespCmdId.getNumber(), SGPrivateChatRpc.GetBriefDialogListResp.parser());
        parsers.put(SGCmd.CmdId.EnterPrivateChatReqCmdId.getNumber(), SGPrivateChatRpc.EnterPrivateChatReq.parser());
        parsers.put(SGCmd.CmdId.EnterPrivateChatRespCmdId.getNumber(), SGPrivateChatRpc.EnterPrivateChatResp.parser());
        parsers.put(SGCmd.CmdId.LeavePrivateChatReqCmdId.getNumber(), SGPrivateChatRpc.LeavePrivateChatReq.parser());
        parsers.put(SGCmd.CmdId.LeavePrivateChatRespCmdId.getNumber(), SGPrivateChatRpc.LeavePrivateChatResp.parser());
        parsers.put(SGCmd.CmdId.TakePrivateChatScreenshotReqCmdId.getNumber(), SGPrivateChatRpc.TakePrivateChatScreenshotReq.parser());
        parsers.put(SGCmd.CmdId.TakePrivateChatScreenshotRespCmdId.getNumber(), SGPrivateChatRpc.TakePrivateChatScreenshotResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogBurnAfterReadingConfigReqCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogBurnAfterReadingConfigRespCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigResp.parser());
        parsers.put(SGCmd.CmdId.GetDialogKeyReqCmdId.getNumber(), SGPrivateChatRpc.GetDialogKeyReq.parser());
        parsers.put(SGCmd.CmdId.GetDialogKeyRespCmdId.getNumber(), SGPrivateChatRpc.GetDialogKeyResp.parser());
        // Five audio call stages each get their own request and response numbers, so each stage
        // decodes to its own message class.
        parsers.put(SGCmd.CmdId.StartPrivateAudioCallReqCmdId.getNumber(), SGPrivateChatRpc.StartPrivateAudioCallReq.parser());
        parsers.put(SGCmd.CmdId.StartPrivateAudioCallRespCmdId.getNumber(), SGPrivateChatRpc.StartPrivateAudioCallResp.parser());
        parsers.put(SGCmd.CmdId.AnswerPrivateAudioCallReqCmdId.getNumber(), SGPrivateChatRpc.AnswerPrivateAudioCallReq.parser());
        parsers.put(SGCmd.CmdId.AnswerPrivateAudioCallRespCmdId.getNumber(), SGPrivateChatRpc.AnswerPrivateAudioCallResp.parser());
        parsers.put(SGCmd.CmdId.RejectPrivateAudioCallReqCmdId.getNumber(), SGPrivateChatRpc.RejectPrivateAudioCallReq.parser());
        parsers.put(SGCmd.CmdId.RejectPrivateAudioCallRespCmdId.getNumber(), SGPrivateChatRpc.RejectPrivateAudioCallResp.parser());
        parsers.put(SGCmd.CmdId.CancelPrivateAudioCallReqCmdId.getNumber(), SGPrivateChatRpc.CancelPrivateAudioCallReq.parser());
        parsers.put(SGCmd.CmdId.CancelPrivateAudioCallRespCmdId.getNumber(), SGPrivateChatRpc.CancelPrivateAudioCallResp.parser());
        parsers.put(SGCmd.CmdId.EndPrivateAudioCallReqCmdId.getNumber(), SGPrivateChatRpc.EndPrivateAudioCallReq.parser());
        parsers.put(SGCmd.CmdId.EndPrivateAudioCallRespCmdId.getNumber(), SGPrivateChatRpc.EndPrivateAudioCallResp.parser());
        parsers.put(SGCmd.CmdId.TimeOutPrivateAudioCallReqCmdId.getNumber(), SGPrivateChatRpc.TimeOutPrivateAudioCallReq.parser());
        parsers.put(SGCmd.CmdId.TimeOutPrivateAudioCallRespCmdId.getNumber(), SGPrivateChatRpc.TimeOutPrivateAudioCallResp.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogTakeScreenshotConfigReqCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdatePrivateChatDialogTakeScreenshotConfigRespCmdId.getNumber(), SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigResp.parser());
        parsers.put(SGCmd.CmdId.StartTypingPrivateChatReqCmdId.getNumber(), SGPrivateChatRpc.StartTypingPrivateChatReq.parser());
        parsers.put(SGCmd.CmdId.StartTypingPrivateChatRespCmdId.getNumber(), SGPrivateChatRpc.StartTypingPrivateChatResp.parser());
        parsers.put(SGCmd.CmdId.EndTypingPrivateChatReqCmdId.getNumber(), SGPrivateChatRpc.EndTypingPrivateChatReq.parser());
        parsers.put(SGCmd.CmdId.EndTypingPrivateChatRespCmdId.getNumber(), SGPrivateChatRpc.EndTypingPrivateChatResp.parser());
        parsers.put(SGCmd.CmdId.SendPrivateChatArrivalAckReqCmdId.getNumber(), SGPrivateChatRpc.SendPrivateChatArrivalAckReq.parser());
        parsers.put(SGCmd.CmdId.SendPrivateChatArrivalAckRespCmdId.getNumber(), SGPrivateChatRpc.SendPrivateChatArrivalAckResp.parser());
        parsers.put(SGCmd.CmdId.RecallPrivateChatMessageReqCmdId.getNumber(), SGPrivateChatRpc.RecallPrivateChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.RecallPrivateChatMessageRespCmdId.getNumber(), SGPrivateChatRpc.RecallPrivateChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.SendPrivateChatReadAckReqCmdId.getNumber(), SGPrivateChatRpc.SendPrivateChatReadAckReq.parser());
        parsers.put(SGCmd.CmdId.SendPrivateChatReadAckRespCmdId.getNumber(), SGPrivateChatRpc.SendPrivateChatReadAckResp.parser());
        // Last private chat entries; the next block switches to SGGroupChatRpc.
        parsers.put(SGCmd.CmdId.GetNewMessageFromWebReqCmdId.getNumber(), SGPrivateChatRpc.GetNewMessageFromWebReq.parser());
        parsers.put(SGCmd.CmdId.GetNewMessageFromWebRespCmdId.getNumber(), SGPrivateChatRpc.GetNewMessageFromWebResp.parser());
        // Group chat typing pushes, stored as responses only, like their private chat
        // counterparts.
        parsers.put(SGCmd.CmdId.StartTypingGroupChatMessagePushRespCmdId.getNumber(), SGGroupChatRpc.StartTypingGroupChatMessagePushResp.parser());
        parsers.put(SGCmd.CmdId.EndTypingGroupChatMessagePushRespCmdId.getNumber(), SGGroupChatRpc.EndTypingGroupChatMessagePushResp.parser());
        parsers.put(SGCmd.CmdId.CreateGroupChatDialogReqCmdId.getNumber(), SGGroupChatRpc.CreateGroupChatDialogReq.parser());
        parsers.put(SGCmd.CmdId.CreateGroupChatDialogRespCmdId.getNumber(), SGGroupChatRpc.CreateGroupChatDialogResp.parser());
        // Stored here ahead of its request; the same number is stored again further down with the
        // same parser.
        parsers.put(SGCmd.CmdId.DeleteGroupChatUserRespCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatUserResp.parser());
        parsers.put(SGCmd.CmdId.AddGroupChatUserNewReqCmdId.getNumber(), SGGroupChatRpc.AddGroupChatUserNewReq.parser());
        parsers.put(SGCmd.CmdId.AddGroupChatUserNewRespCmdId.getNumber(), SGGroupChatRpc.AddGroupChatUserNewResp.parser());
        parsers.put(SGCmd.CmdId.EditGroupTitleReqCmdId.getNumber(), SGGroupChatRpc.EditGroupTitleReq.parser());
        parsers.put(SGCmd.CmdId.EditGroupTitleRespCmdId.getNumber(), SGGroupChatRpc.EditGroupTitleResp.parser());
        parsers.put(SGCmd.CmdId.EditGroupNoticeReqCmdId.getNumber(), SGGroupChatRpc.EditGroupNoticeReq.parser());
        parsers.put(SGCmd.CmdId.EditGroupNoticeRespCmdId.getNumber(), SGGroupChatRpc.EditGroupNoticeResp.parser());
        parsers.put(SGCmd.CmdId.AddGroupChatAdminReqCmdId.getNumber(), SGGroupChatRpc.AddGroupChatAdminReq.parser());
        parsers.put(SGCmd.CmdId.AddGroupChatAdminRespCmdId.getNumber(), SGGroupChatRpc.AddGroupChatAdminResp.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatAdminReqCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatAdminReq.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatAdminRespCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatAdminResp.parser());
        parsers.put(SGCmd.CmdId.EditGroupAliasReqCmdId.getNumber(), SGGroupChatRpc.EditGroupAliasReq.parser());
        parsers.put(SGCmd.CmdId.EditGroupAliasRespCmdId.getNumber(), SGGroupChatRpc.EditGroupAliasResp.parser());
        parsers.put(SGCmd.CmdId.DeleteAndLeaveGroupChatDialogReqCmdId.getNumber(), SGGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.parser());
        parsers.put(SGCmd.CmdId.DeleteAndLeaveGroupChatDialogRespCmdId.getNumber(), SGGroupChatRpc.DeleteAndLeaveGroupChatDialogResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogBurnAfterReadingConfigReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogBurnAfterReadingConfigRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigResp.parser());
        // Join, verify and scan commands with New in their names; each number maps to the New
        // message variant only.
        parsers.put(SGCmd.CmdId.JoinGroupChatByQrcodeEntryNewReqCmdId.getNumber(), SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.parser());
        parsers.put(SGCmd.CmdId.JoinGroupChatByQrcodeEntryNewRespCmdId.getNumber(), SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp.parser());
        parsers.put(SGCmd.CmdId.JoinGroupChatByInvitationLinkNewReqCmdId.getNumber(), SGGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.parser());
        parsers.put(SGCmd.CmdId.JoinGroupChatByInvitationLinkNewRespCmdId.getNumber(), SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatDialogReqCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatDialogReq.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatDialogRespCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatDialogResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupAuthFlagReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupAuthFlagReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupAuthFlagRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupAuthFlagResp.parser());
        parsers.put(SGCmd.CmdId.GetGroupInvitationListReqCmdId.getNumber(), SGGroupChatRpc.GetGroupInvitationListReq.parser());
        parsers.put(SGCmd.CmdId.GetGroupInvitationListRespCmdId.getNumber(), SGGroupChatRpc.GetGroupInvitationListResp.parser());
        parsers.put(SGCmd.CmdId.AgreeJoinGroupChatReqCmdId.getNumber(), SGGroupChatRpc.AgreeJoinGroupChatReq.parser());
        parsers.put(SGCmd.CmdId.AgreeJoinGroupChatRespCmdId.getNumber(), SGGroupChatRpc.AgreeJoinGroupChatResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogTakeScreenshotConfigReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogTakeScreenshotConfigRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigResp.parser());
        parsers.put(SGCmd.CmdId.VerifyGroupChatInvitationLinkNewReqCmdId.getNumber(), SGGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.parser());
        parsers.put(SGCmd.CmdId.VerifyGroupChatInvitationLinkNewRespCmdId.getNumber(), SGGroupChatRpc.VerifyGroupChatInvitationLinkNewResp.parser());
        parsers.put(SGCmd.CmdId.ScanGroupQrcodeNewReqCmdId.getNumber(), SGGroupChatRpc.ScanGroupQrcodeNewReq.parser());
        parsers.put(SGCmd.CmdId.ScanGroupQrcodeNewRespCmdId.getNumber(), SGGroupChatRpc.ScanGroupQrcodeNewResp.parser());
        parsers.put(SGCmd.CmdId.SendGroupChatMessageReqCmdId.getNumber(), SGGroupChatRpc.SendGroupChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.SendGroupChatMessageRespCmdId.getNumber(), SGGroupChatRpc.SendGroupChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.ReplyGroupChatMessageReqCmdId.getNumber(), SGGroupChatRpc.ReplyGroupChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.ReplyGroupChatMessageRespCmdId.getNumber(), SGGroupChatRpc.ReplyGroupChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.ForwardMessageToGroupChatReqCmdId.getNumber(), SGGroupChatRpc.ForwardMessageToGroupChatReq.parser());
        parsers.put(SGCmd.CmdId.ForwardMessageToGroupChatRespCmdId.getNumber(), SGGroupChatRpc.ForwardMessageToGroupChatResp.parser());
        parsers.put(SGCmd.CmdId.GetGroupChatDialogDetailNewReqCmdId.getNumber(), SGGroupChatRpc.GetGroupChatDialogDetailNewReq.parser());
        parsers.put(SGCmd.CmdId.GetGroupChatDialogDetailNewRespCmdId.getNumber(), SGGroupChatRpc.GetGroupChatDialogDetailNewResp.parser());
        parsers.put(SGCmd.CmdId.GetGroupChatHistoryMessageReqCmdId.getNumber(), SGGroupChatRpc.GetGroupChatHistoryMessageReq.parser());
        parsers.put(SGCmd.CmdId.GetGroupChatHistoryMessageRespCmdId.getNumber(), SGGroupChatRpc.GetGroupChatHistoryMessageResp.parser());
        parsers.put(SGCmd.CmdId.TakeGroupChatScreenshotReqCmdId.getNumber(), SGGroupChatRpc.TakeGroupChatScreenshotReq.parser());
        parsers.put(SGCmd.CmdId.TakeGroupChatScreenshotRespCmdId.getNumber(), SGGroupChatRpc.TakeGroupChatScreenshotResp.parser());
        parsers.put(SGCmd.CmdId.EnterGroupChatReqCmdId.getNumber(), SGGroupChatRpc.EnterGroupChatReq.parser());
        parsers.put(SGCmd.CmdId.EnterGroupChatRespCmdId.getNumber(), SGGroupChatRpc.EnterGroupChatResp.parser());
        parsers.put(SGCmd.CmdId.LeaveGroupChatReqCmdId.getNumber(), SGGroupChatRpc.LeaveGroupChatReq.parser());
        parsers.put(SGCmd.CmdId.LeaveGroupChatRespCmdId.getNumber(), SGGroupChatRpc.LeaveGroupChatResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogStickyConfigReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogStickyConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogStickyConfigRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogStickyConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogMuteConfigReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogMuteConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogMuteConfigRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogMuteConfigResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogBlockConfigReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogBlockConfigReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupChatDialogBlockConfigRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupChatDialogBlockConfigResp.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatHistoryReqCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatHistoryReq.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatHistoryRespCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatHistoryResp.parser());
        // Request entry for the user removal command whose response was already stored above.
        parsers.put(SGCmd.CmdId.DeleteGroupChatUserReqCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatUserReq.parser());
        // Repeats an earlier entry with the same parser. SparseArray.put replaces the value for an
        // existing key, so the table is unchanged by this line.
        parsers.put(SGCmd.CmdId.DeleteGroupChatUserRespCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatUserResp.parser());
        // Admin detail lookups use their own numbers and message classes, separate from the plain
        // detail entries above.
        parsers.put(SGCmd.CmdId.GetGroupChatDialogDetailNewAdminReqCmdId.getNumber(), SGGroupChatRpc.GetGroupChatDialogDetailNewAdminReq.parser());
        parsers.put(SGCmd.CmdId.GetGroupChatDialogDetailNewAdminRespCmdId.getNumber(), SGGroupChatRpc.GetGroupChatDialogDetailNewAdminResp.parser());
        parsers.put(SGCmd.CmdId.GetNewSharingGroupMessageReqCmdId.getNumber(), SGGroupChatRpc.GetNewSharingGroupMessageReq.parser());
        parsers.put(SGCmd.CmdId.GetNewSharingGroupMessageRespCmdId.getNumber(), SGGroupChatRpc.GetNewSharingGroupMessageResp.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupMessageLifetimeFlagReqCmdId.getNumber(), SGGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.parser());
        parsers.put(SGCmd.CmdId.UpdateGroupMessageLifetimeFlagRespCmdId.getNumber(), SGGroupChatRpc.UpdateGroupMessageLifetimeFlagResp.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatMessageReqCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.DeleteGroupChatMessageRespCmdId.getNumber(), SGGroupChatRpc.DeleteGroupChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.RecallGroupChatMessageReqCmdId.getNumber(), SGGroupChatRpc.RecallGroupChatMessageReq.parser());
        parsers.put(SGCmd.CmdId.RecallGroupChatMessageRespCmdId.getNumber(), SGGroupChatRpc.RecallGroupChatMessageResp.parser());
        parsers.put(SGCmd.CmdId.StartTypingGroupChatReqCmdId.getNumber(), SGGroupChatRpc.StartTypingGroupChatReq.parser());
        parsers.put(SGCmd.CmdId.StartTypingGroupChatRespCmdId.getNumber(), SGGroupChatRpc.StartTypingGroupChatResp.parser());
        parsers.put(SGCmd.CmdId.EndTypingGroupChatReqCmdId.getNumber(), SGGroupChatRpc.EndTypingGroupChatReq.parser());
        parsers.put(SGCmd.CmdId.EndTypingGroupChatRespCmdId.getNumber(), SGGroupChatRpc.EndTypingGroupChatResp.parser());
        parsers.put(SGCmd.CmdId.SendGroupChatArrivalAckReqCmdId.getNumber(), SGGroupChatRpc.SendGroupChatArrivalAckReq.parser());
        parsers.put(SGCmd.CmdId.SendGroupChatArrivalAckRespCmdId.getNumber(), SGGroupChatRpc.SendGroupChatArrivalAckResp.parser());
        parsers.put(SGCmd.CmdId.SendGroupChatReadAckReqCmdId.getNumber(), SGGroupChatRpc.SendGroupChatReadAckReq.parser());
        parsers.put(SGCmd.CmdId.SendGroupChatReadAckRespCmdId.getNumber(), SGGroupChatRpc.SendGroupChatReadAckResp.parser());
        // Config messages are taken from SGUserRpc, even though they sit between the group chat
        // and monitor blocks.
        parsers.put(SGCmd.CmdId.ConfigReqCmdId.getNumber(), SGUserRpc.ConfigReq.parser());
        parsers.put(SGCmd.CmdId.ConfigRespCmdId.getNumber(), SGUserRpc.ConfigResp.parser());
        // Log upload while signed in and feedback use SGMonitorRpc messages, unlike the signed-out
        // log upload, which uses SGLoginRpc.
        parsers.put(SGCmd.CmdId.SendAppLogWithSignInStatusReqCmdId.getNumber(), SGMonitorRpc.SendAppLogWithSignInStatusReq.parser());
        parsers.put(SGCmd.CmdId.SendAppLogWithSignInStatusRespCmdId.getNumber(), SGMonitorRpc.SendAppLogWithSignInStatusResp.parser());
        parsers.put(SGCmd.CmdId.FeedbackReqCmdId.getNumber(), SGMonitorRpc.FeedbackReq.parser());
        parsers.put(SGCmd.CmdId.FeedbackRespCmdId.getNumber(), SGMonitorRpc.FeedbackResp.parser());
        // Commands from here on use SGWalletRpc messages: key binding and lists, transfers, red
        // packets, wallet home config and a generic Web3 request.
        parsers.put(SGCmd.CmdId.UserPKBindReqCmdId.getNumber(), SGWalletRpc.UserPKBindReq.parser());
        parsers.put(SGCmd.CmdId.UserPKBindRespCmdId.getNumber(), SGWalletRpc.UserPKBindResp.parser());
        parsers.put(SGCmd.CmdId.GetUserPKListReqCmdId.getNumber(), SGWalletRpc.GetUserPKListReq.parser());
        parsers.put(SGCmd.CmdId.GetUserPKListRespCmdId.getNumber(), SGWalletRpc.GetUserPKListResp.parser());
        parsers.put(SGCmd.CmdId.GetContactPKListReqCmdId.getNumber(), SGWalletRpc.GetContactPKListReq.parser());
        parsers.put(SGCmd.CmdId.GetContactPKListRespCmdId.getNumber(), SGWalletRpc.GetContactPKListResp.parser());
        parsers.put(SGCmd.CmdId.TransferRecordReqCmdId.getNumber(), SGWalletRpc.TransferRecordReq.parser());
        parsers.put(SGCmd.CmdId.TransferRecordRespCmdId.getNumber(), SGWalletRpc.TransferRecordResp.parser());
        parsers.put(SGCmd.CmdId.TransferSendReqCmdId.getNumber(), SGWalletRpc.TransferSendReq.parser());
        parsers.put(SGCmd.CmdId.TransferSendRespCmdId.getNumber(), SGWalletRpc.TransferSendResp.parser());
        parsers.put(SGCmd.CmdId.GetTransferRecordReqCmdId.getNumber(), SGWalletRpc.GetTransferRecordReq.parser());
        parsers.put(SGCmd.CmdId.GetTransferRecordRespCmdId.getNumber(), SGWalletRpc.GetTransferRecordResp.parser());
        parsers.put(SGCmd.CmdId.CreateRedPacketReqCmdId.getNumber(), SGWalletRpc.CreateRedPacketReq.parser());
        parsers.put(SGCmd.CmdId.CreateRedPacketRespCmdId.getNumber(), SGWalletRpc.CreateRedPacketResp.parser());
        parsers.put(SGCmd.CmdId.GetRedPacketReqCmdId.getNumber(), SGWalletRpc.GetRedPacketReq.parser());
        parsers.put(SGCmd.CmdId.GetRedPacketRespCmdId.getNumber(), SGWalletRpc.GetRedPacketResp.parser());
        parsers.put(SGCmd.CmdId.RedPacketDetailReqCmdId.getNumber(), SGWalletRpc.RedPacketDetailReq.parser());
        parsers.put(SGCmd.CmdId.RedPacketDetailRespCmdId.getNumber(), SGWalletRpc.RedPacketDetailResp.parser());
        parsers.put(SGCmd.CmdId.RedPacketReportReqCmdId.getNumber(), SGWalletRpc.RedPacketReportReq.parser());
        parsers.put(SGCmd.CmdId.RedPacketReportRespCmdId.getNumber(), SGWalletRpc.RedPacketReportResp.parser());
        parsers.put(SGCmd.CmdId.WalletHomeConfigReqCmdId.getNumber(), SGWalletRpc.WalletHomeConfigReq.parser());
        parsers.put(SGCmd.CmdId.WalletHomeConfigRespCmdId.getNumber(), SGWalletRpc.WalletHomeConfigResp.parser());
        parsers.put(SGCmd.CmdId.Web3CommonRequestReqCmdId.getNumber(), SGWalletRpc.Web3CommonRequestReq.parser());
        parsers.put(SGCmd.CmdId.Web3CommonRequestRespCmdId.getNumber(), SGWalletRpc.Web3CommonRequestResp.parser());
        // Back to SGUserRpc for user settings, user name, user info and self deletion.
        parsers.put(SGCmd.CmdId.UserSettingReqCmdId.getNumber(), SGUserRpc.UserSettingReq.parser());
        parsers.put(SGCmd.CmdId.UserSettingRespCmdId.getNumber(), SGUserRpc.UserSettingResp.parser());
        parsers.put(SGCmd.CmdId.GetUserSettingReqCmdId.getNumber(), SGUserRpc.GetUserSettingReq.parser());
        parsers.put(SGCmd.CmdId.GetUserSettingRespCmdId.getNumber(), SGUserRpc.GetUserSettingResp.parser());
        parsers.put(SGCmd.CmdId.UpdateUserNameReqCmdId.getNumber(), SGUserRpc.UpdateUserNameReq.parser());
        parsers.put(SGCmd.CmdId.UpdateUserNameRespCmdId.getNumber(), SGUserRpc.UpdateUserNameResp.parser());
        parsers.put(SGCmd.CmdId.GetUserInfoReqCmdId.getNumber(), SGUserRpc.GetUserInfoReq.parser());
        parsers.put(SGCmd.CmdId.GetUserInfoRespCmdId.getNumber(), SGUserRpc.GetUserInfoResp.parser());
        parsers.put(SGCmd.CmdId.UserSelfDeleteReqCmdId.getNumber(), SGUserRpc.UserSelfDeleteReq.parser());
        parsers.put(SGCmd.CmdId.UserSelfDeleteRespCmdId.getNumber(), SGUserRpc.UserSelfDeleteResp.parser());
        // Final entries, decoded with SGGroupChatRpc. Any command added after this point needs its
        // own line before the constructor ends.
        parsers.put(SGCmd.CmdId.ForbidReadGroupMemberDetailReqCmdId.getNumber(), SGGroupChatRpc.ForbidReadGroupMemberDetailReq.parser());
        parsers.put(SGCmd.CmdId.ForbidReadGroupMemberDetailRespCmdId.getNumber(), SGGroupChatRpc.ForbidReadGroupMemberDetailResp.parser());
    }

    /**
     * Decodes bytes received under cmdId and returns the message typed as T, or null. Null comes
     * back for an unregistered number and for any failure while parsing, and the caller cannot
     * tell these cases apart from the return value alone.
     */
    public <T> T parseResponse(byte[] bytes, int cmdId, Class<T> responseClassExpected) {
        // Starts as null so that both the missing-parser path and the failed-parse path fall
        // through to the same return.
        T result = null;
        // There is no fallback parser: a number never stored here yields null, and the else branch
        // reports it.
        Parser parser = parsers.get(cmdId);
        if (parser != null) {
            try {
                // The cast to T is unchecked because of type erasure, so no check happens here. If
                // T does not match the message this parser builds, the error appears where the
                // caller uses the result. parseFrom reads the whole array as one message, and an
                // empty array yields a message with every field unset when the type has no
                // required fields.
                result = (T) parser.parseFrom(bytes);
            } catch (Throwable e) {
                // Catches every Throwable, including Errors, prints the stack trace to standard
                // error and leaves result null. A malformed payload therefore never propagates out
                // of this method.
                e.printStackTrace();
            }
        } else {
            // Written to standard error with the number that missed, so that an unregistered
            // command shows up in logs.
            System.err.println("[ERROR] parser NOT found in SGClassStore: cmdId=" + cmdId);
        }
        // Either the decoded message or null; never a partly built message.
        return result;
    }

    /**
     * Reverse lookup: returns the command number under which this exact parser object is stored,
     * or -1 if it is not stored. Generated parser() methods return a shared static instance, so
     * passing X.parser() finds X's number.
     */
    public int findCmdId(Parser parser) {
        // SparseArray.indexOfValue scans the values one by one and compares with ==, not equals,
        // so only the very object stored matches. If one parser sat under several numbers, the
        // scan in ascending key order would return the lowest of them.
        int i = parsers.indexOfValue(parser);
        // -1 is the not-found signal from indexOfValue and is passed through unchanged. Otherwise
        // the index is turned back into its key, which is the command number.
        if (i == -1) return -1;
        else return parsers.keyAt(i);
    }

    /**
     * Builds a short, multi-line description of a command number for log output. It works for any
     * int, registered or not.
     */
    public String describeCmd(int cmdId) {
        // Starts empty and takes a single appended string, so the method never returns null.
        String result = "";
        // For an unknown number get() returns null and the name is printed as "null". The name
        // printed is that of the parser object's class, not the
        // message class. Integer.toHexString writes lowercase digits without padding, so 4097
        // prints as "4097(0x1001)". A negative number prints as its 32-bit two's complement, so -1
        // shows "0xffffffff".
        Parser parser = parsers.get(cmdId);
        // The text begins and ends with a newline and holds two labelled lines. For example, a
        // registered number 255 gives a newline, cmdId: 255(0xff), a newline, cmdName: followed by
        // that parser's class name, and a final newline.
        result += ("\ncmdId: " + cmdId + "(0x" + Integer.toHexString(cmdId) + ")\ncmdName: " + (parser == null ? "null" : parser.getClass().getName()) + "\n");
        // Returns the formatted text; no shown code keeps or caches it.
        return result;
    }
}

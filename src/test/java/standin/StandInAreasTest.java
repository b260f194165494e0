package standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInClient.errorCode;

import android.app.Application;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.CryptUtils;
import org.sydetix.foundation.net.api.GameApi;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGBaseRpc;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLoginRpc;
import org.telegram.sgnet.SGMonitorRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;
import org.telegram.sgnet.SGWalletRpc;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** App clients against the stand-in server: profile and password, chat, contacts, groups, media objects, calls, QR codes, market, apps, reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInAreasTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final StandInServer server = new StandInServer();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final List<StandInClient> clients = new ArrayList<>();
    private Path dir;
    private JsonObject settings;

    @Before
    public void start() throws Exception {
        dir = folder.getRoot().toPath();
        server.start(0, dir);
        settings = new Gson().fromJson(Files.readString(dir.resolve("standin.json")), JsonObject.class);
    }

    @After
    public void stop() {
        clients.forEach(StandInClient::close);
        group.shutdownGracefully();
        server.stop();
    }

    private StandInClient user(String phone) throws Exception {
        StandInClient client = new StandInClient(group, settings);
        clients.add(client);
        client.login(dir, phone);
        return client;
    }

    @Test
    public void passwordSetInSettingsLogsInAndEndsTheOldSession() throws Exception {
        StandInClient ann = user("5550001");
        ann.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Ann").build());
        String hash = CryptUtils.sha256("secret");
        assertEquals(0, errorCode(ann.send(CmdId.UpdateUserPasswordReqCmdId, SGUserRpc.UpdateUserPasswordReq.newBuilder().setNewPasswd(hash).build())));
        assertEquals(ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode(), errorCode(ann.send(CmdId.UpdateUserPasswordReqCmdId,
                SGUserRpc.UpdateUserPasswordReq.newBuilder().setOldPasswd("wrong").setNewPasswd("x").build())));

        StandInClient other = new StandInClient(group, settings);
        clients.add(other);
        SGLoginRpc.AuthSignIn2Resp signIn = SGLoginRpc.AuthSignIn2Resp.parseFrom(other.send(CmdId.AuthSignIn2ReqCmdId, SGLoginRpc.AuthSignIn2Req.newBuilder()
                .setLangCode("1").setPhoneNum("5550001").setPassword(hash.toUpperCase()).setImei("imei-2").build()));
        assertEquals("Ann", signIn.getUser().getNickName());
        assertEquals("imei-2", SGBaseRpc.SessionKilledNotificationResp.parseFrom(ann.push(CmdId.SessionKilledNotificationRespCmdId)).getNewLoginImei());
        assertNotEquals(0, errorCode(ann.send(CmdId.GetUserInfoReqCmdId, SGUserRpc.GetUserInfoReq.getDefaultInstance())));
    }

    @Test
    public void twoFriendsConfirmingTheCodeRecoverAForgottenPassword() throws Exception {
        StandInClient ann = user("5550001"), bob = user("5550002"), cid = user("5550003");
        for (StandInClient friend : List.of(bob, cid)) {
            ann.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(friend.uid).build());
            friend.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(ann.uid).build());
        }
        String code = SGLoginRpc.GetVerificationCodeToRecoverPasswordResp.parseFrom(ann.send(CmdId.GetVerificationCodeToRecoverPasswordReqCmdId,
                SGLoginRpc.GetVerificationCodeToRecoverPasswordReq.newBuilder().setLangCode("1").setMobile("5550001").build())).getVerificationCode();
        assertEquals(ann.uid, SGUserRpc.GetLostPasswordFriendListResp.parseFrom(bob.send(CmdId.GetLostPasswordFriendListReqCmdId,
                SGUserRpc.GetLostPasswordFriendListReq.getDefaultInstance())).getApplicableFriend(0).getUserId());
        SGLoginRpc.RecoverPasswordReq recover = SGLoginRpc.RecoverPasswordReq.newBuilder().setLangCode("1").setMobile("5550001").setTargetPassword("new").build();
        assertEquals(0, errorCode(bob.send(CmdId.HelpFriendRecoverPasswordReqCmdId,
                SGUserRpc.HelpFriendRecoverPasswordReq.newBuilder().setFriendUserId(ann.uid).setVerificationCode(code).build())));
        assertNotEquals(0, errorCode(ann.send(CmdId.RecoverPasswordReqCmdId, recover)));
        assertNotEquals(0, errorCode(cid.send(CmdId.HelpFriendRecoverPasswordReqCmdId,
                SGUserRpc.HelpFriendRecoverPasswordReq.newBuilder().setFriendUserId(ann.uid).setVerificationCode("wrong").build())));
        cid.send(CmdId.HelpFriendRecoverPasswordReqCmdId, SGUserRpc.HelpFriendRecoverPasswordReq.newBuilder().setFriendUserId(ann.uid).setVerificationCode(code).build());
        assertEquals(0, errorCode(ann.send(CmdId.RecoverPasswordReqCmdId, recover)));
        assertEquals(ann.uid, SGLoginRpc.AuthSignIn2Resp.parseFrom(bob.send(CmdId.AuthSignIn2ReqCmdId, SGLoginRpc.AuthSignIn2Req.newBuilder()
                .setLangCode("1").setPhoneNum("5550001").setPassword("new").build())).getUser().getUid());
    }

    @Test
    public void privateMessageReachesTheRecipientsInbox() throws Exception {
        StandInClient ann = user("5550001"), bob = user("5550002");
        SGRpcStructure.AesKeyAndIV key = dialogKey(ann, bob.uid);
        assertEquals(key, dialogKey(bob, ann.uid));
        String text = Base64Util.encode(AesUtil.encrypt("hello".getBytes(), key.getAesKey(), key.getAesIV()));
        SGPrivateChatRpc.SendPrivateChatMessageResp sent = SGPrivateChatRpc.SendPrivateChatMessageResp.parseFrom(ann.send(CmdId.SendPrivateChatMessageReqCmdId,
                SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(bob.uid).setLocalId(7).setMsgPreContent(text).build()));
        long seqno = SGPrivateChatRpc.NewMessageNotificationResp.parseFrom(bob.push(CmdId.NewMessageNotificationRespCmdId)).getSeqno();
        assertEquals(ann.uid, SGPrivateChatRpc.NewMessagePushResp.parseFrom(bob.push(CmdId.NewMessagePushRespCmdId)).getMsgOrThrow(String.valueOf(ann.uid)).getSrcId());

        SGPrivateChatRpc.GetNewMessageResp inbox = SGPrivateChatRpc.GetNewMessageResp.parseFrom(bob.send(CmdId.GetNewMessageReqCmdId,
                SGPrivateChatRpc.GetNewMessageReq.newBuilder().setRows(50).build()));
        SGRpcStructure.DialogMessage got = inbox.getMsgOrThrow(String.valueOf(ann.uid)).getDialogMessage(0);
        assertEquals(sent.getMsgId(), got.getMsgId());
        assertEquals(ann.uid, got.getSrcId());
        assertEquals("hello", new String(AesUtil.decrypt(Base64Util.decode(got.getMsgPreContent()), key.getAesKey(), key.getAesIV())));
        assertEquals(seqno, inbox.getSeqno());
        assertEquals(seqno, inbox.getOffset());

        bob.send(CmdId.StartTypingPrivateChatReqCmdId, SGPrivateChatRpc.StartTypingPrivateChatReq.newBuilder().setDestId(ann.uid).build());
        assertEquals(bob.uid, SGPrivateChatRpc.StartTypingPrivateChatMessagePushResp.parseFrom(ann.push(CmdId.StartTypingPrivateChatMessagePushRespCmdId)).getDestId());
        ann.send(CmdId.BlockContactsReqCmdId, SGContactRpc.BlockContactsReq.newBuilder().setContactUid(bob.uid).setBlockFlag(true).build());
        assertEquals(ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode(), errorCode(bob.send(CmdId.SendPrivateChatMessageReqCmdId,
                SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(ann.uid).setMsgPreContent(text).build())));
    }

    @Test
    public void acceptedFriendRequestShowsInBothContactLists() throws Exception {
        StandInClient ann = user("5550001"), bob = user("5550002");
        ann.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(bob.uid).build());
        JsonObject request = notification(bob, ann.uid, ContactArea.ADD_FRIEND);
        assertEquals(ann.uid, request.get("userId").getAsLong());
        assertEquals(1, contacts(ann).get(0).getContactStatus());

        bob.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(ann.uid).build());
        assertEquals(bob.uid, contacts(ann).get(0).getUid());
        assertEquals(5, contacts(ann).get(0).getContactStatus());
        assertEquals(ann.uid, contacts(bob).get(0).getUid());
        assertEquals(5, contacts(bob).get(0).getContactStatus());
    }

    @Test
    public void groupMembersGetMessagesAndARemovedMemberCannotSend() throws Exception {
        StandInClient ann = user("5550001"), bob = user("5550002"), cid = user("5550003");
        SGGroupChatRpc.CreateGroupChatDialogResp created = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(ann.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().addMemberUid(bob.uid).addMemberUid(cid.uid).build()));
        long groupId = created.getGroupId();
        assertTrue(groupId > Store.GROUP_ID_BASE);
        assertEquals(List.of(bob.uid, cid.uid), ids(notification(bob, groupId, GroupArea.ADD_USER)));

        ann.send(CmdId.SendGroupChatMessageReqCmdId, SGGroupChatRpc.SendGroupChatMessageReq.newBuilder().setGroupId(groupId).setMsgPreContent("x").build());
        assertEquals(ann.uid, messages(cid).getMsgOrThrow(String.valueOf(groupId)).getDialogMessageList().stream()
                .filter(m -> m.getSenderCategory() == 0).findFirst().get().getSrcId());

        assertNotEquals(0, errorCode(bob.send(CmdId.DeleteGroupChatUserReqCmdId, SGGroupChatRpc.DeleteGroupChatUserReq.newBuilder()
                .setGroupId(groupId).addMemberUid(cid.uid).build())));
        ann.send(CmdId.DeleteGroupChatUserReqCmdId, SGGroupChatRpc.DeleteGroupChatUserReq.newBuilder().setGroupId(groupId).addMemberUid(cid.uid).build());
        assertEquals(List.of(cid.uid), ids(notification(cid, groupId, GroupArea.REMOVED_AS_TARGET)));
        assertNotEquals(0, errorCode(cid.send(CmdId.SendGroupChatMessageReqCmdId, SGGroupChatRpc.SendGroupChatMessageReq.newBuilder()
                .setGroupId(groupId).setMsgPreContent("y").build())));
    }

    @Test
    public void mediaObjectsGoThroughTheOssSdk() throws Exception {
        SGLoginRpc.OssConfigObject config = SGLoginRpc.OssParamResp.parseFrom(user("5550001").send(CmdId.OssParamReqCmdId,
                SGLoginRpc.OssParamReq.getDefaultInstance())).getOssObjects(0);
        assertEquals("ai", config.getOssSource());
        OSS oss = new OSSClient(RuntimeEnvironment.getApplication(), config.getEndPoint(),
                new OSSPlainTextAKSKCredentialProvider(config.getAccessKey(), config.getSecretKey()), new ClientConfiguration());
        oss.putObject(new PutObjectRequest(config.getChatFile(), "a/b.jpg", "picture".getBytes()));
        oss.copyObject(new CopyObjectRequest(config.getChatFile(), "a/b.jpg", config.getBaseFile(), "c.jpg"));
        assertEquals("picture", new String(oss.getObject(new GetObjectRequest(config.getBaseFile(), "c.jpg")).getObjectContent().readAllBytes()));
        assertFalse(oss.doesObjectExist(config.getBaseFile(), "none.jpg"));

        byte[] big = new byte[250 * 1024];
        new java.util.Random(1).nextBytes(big);
        Path file = Files.write(dir.resolve("big.bin"), big);
        MultipartUploadRequest<MultipartUploadRequest> upload = new MultipartUploadRequest<>(config.getChatFile(), "v.mp4", file.toString());
        upload.setPartSize(100 * 1024);
        oss.multipartUpload(upload);
        assertArrayEquals(big, oss.getObject(new GetObjectRequest(config.getChatFile(), "v.mp4")).getObjectContent().readAllBytes());
    }

    @Test
    public void callStartReachesTheCalleeAndARejectReachesTheCaller() throws Exception {
        StandInClient ann = user("5550001"), bob = user("5550002"), cid = user("5550003");
        assertEquals(ErrorCode.ERR_PRIVATECHAT_NOT_OPPOSITE_FRIEND.getErrorCode(), errorCode(ann.send(CmdId.StartPrivateAudioCallReqCmdId,
                SGPrivateChatRpc.StartPrivateAudioCallReq.newBuilder().setDestId(bob.uid).build())));
        bob.send(CmdId.AddFriendReqCmdId, SGContactRpc.AddFriendReq.newBuilder().setDestUid(ann.uid).build());
        SGPrivateChatRpc.StartPrivateAudioCallResp started = SGPrivateChatRpc.StartPrivateAudioCallResp.parseFrom(ann.send(CmdId.StartPrivateAudioCallReqCmdId,
                SGPrivateChatRpc.StartPrivateAudioCallReq.newBuilder().setDestId(bob.uid).build()));
        JsonObject start = notification(bob, ann.uid, CallArea.START);
        assertEquals(ann.uid, start.get("destId").getAsLong());
        assertEquals(started.getChannelName(), start.get("channelName").getAsString());
        assertEquals(started.getEncryKey(), start.get("encryKey").getAsString());

        cid.send(CmdId.RejectPrivateAudioCallReqCmdId, SGPrivateChatRpc.RejectPrivateAudioCallReq.newBuilder().setDestId(ann.uid)
                .setChannelName(started.getChannelName()).build());
        bob.send(CmdId.RejectPrivateAudioCallReqCmdId, SGPrivateChatRpc.RejectPrivateAudioCallReq.newBuilder().setDestId(ann.uid)
                .setChannelName(started.getChannelName()).setChannelKey(started.getChannelKey()).build());
        JsonObject reject = notification(ann, bob.uid, CallArea.REJECT);
        assertEquals(bob.uid, reject.get("destId").getAsLong());
        assertEquals(started.getChannelName(), reject.get("channelName").getAsString());
        assertFalse(messages(ann).containsMsg(String.valueOf(cid.uid)));
    }

    @Test
    public void webLoginQrConfirmedShowsInTheStatusUntilLoggedOut() throws Exception {
        StandInClient ann = user("5550001");
        assertNotEquals(0, errorCode(ann.send(CmdId.GetWebLoginStatusReqCmdId, SGUserRpc.GetWebLoginStatusReq.getDefaultInstance())));
        SGUserRpc.ScanWebQrcodeReq scan = SGUserRpc.ScanWebQrcodeReq.newBuilder().setQrcodeTokenString("http://standin/w/t1").build();
        String token = SGUserRpc.ScanWebQrcodeResp.parseFrom(ann.send(CmdId.ScanWebQrcodeReqCmdId, scan)).getWebTokenString();
        assertEquals(ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode(), errorCode(ann.send(CmdId.ScanWebQrcodeReqCmdId, scan)));
        assertNotEquals(0, errorCode(ann.send(CmdId.ClickOKReqCmdId, SGUserRpc.ClickOKReq.newBuilder().setWebTokenString("other").build())));
        assertEquals(0, errorCode(ann.send(CmdId.ClickOKReqCmdId, SGUserRpc.ClickOKReq.newBuilder().setWebTokenString(token).build())));
        assertEquals(0, errorCode(ann.send(CmdId.GetWebLoginStatusReqCmdId, SGUserRpc.GetWebLoginStatusReq.getDefaultInstance())));
        ann.send(CmdId.AppForceWebLogoutReqCmdId, SGUserRpc.AppForceWebLogoutReq.getDefaultInstance());
        assertNotEquals(0, errorCode(ann.send(CmdId.GetWebLoginStatusReqCmdId, SGUserRpc.GetWebLoginStatusReq.getDefaultInstance())));
    }

    @Test
    public void scannedGroupQrAndApprovedJoinRequestMakeAMember() throws Exception {
        StandInClient ann = user("5550001"), bob = user("5550002"), cid = user("5550003");
        long groupId = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(ann.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().addMemberUid(bob.uid).build())).getGroupId();
        SGGroupChatRpc.ScanGroupQrcodeNewReq qr = SGGroupChatRpc.ScanGroupQrcodeNewReq.newBuilder().setQrcodeString("http://standin/g/" + groupId + "/" + bob.uid).build();
        SGGroupChatRpc.ScanGroupQrcodeNewResp scanned = SGGroupChatRpc.ScanGroupQrcodeNewResp.parseFrom(cid.send(CmdId.ScanGroupQrcodeNewReqCmdId, qr));
        assertFalse(scanned.getJoinFlag());
        assertEquals(2, scanned.getTotalMemberNumber());
        assertEquals(bob.uid, scanned.getInvitedFromUid());

        assertNotEquals(0, errorCode(bob.send(CmdId.UpdateGroupAuthFlagReqCmdId, SGGroupChatRpc.UpdateGroupAuthFlagReq.newBuilder().setGroupId(groupId).setGroupAuthFlag(true).build())));
        ann.send(CmdId.UpdateGroupAuthFlagReqCmdId, SGGroupChatRpc.UpdateGroupAuthFlagReq.newBuilder().setGroupId(groupId).setGroupAuthFlag(true).build());
        assertEquals(ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode(), errorCode(cid.send(CmdId.JoinGroupChatByQrcodeEntryNewReqCmdId,
                SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.newBuilder().setGroupId(groupId).setInvitedFromUid(bob.uid).build())));
        assertTrue(SGGroupChatRpc.AddGroupChatUserNewResp.parseFrom(bob.send(CmdId.AddGroupChatUserNewReqCmdId,
                SGGroupChatRpc.AddGroupChatUserNewReq.newBuilder().setGroupId(groupId).addMemberUid(cid.uid).build())).getGroupAuthFlag());
        SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite invite = SGGroupChatRpc.GetGroupInvitationListResp.parseFrom(ann.send(CmdId.GetGroupInvitationListReqCmdId,
                SGGroupChatRpc.GetGroupInvitationListReq.newBuilder().setGroupId(groupId).setPageNo(1).build())).getGroupInvite(0);
        assertEquals(cid.uid, invite.getUid());
        assertEquals(0, SGGroupChatRpc.GetGroupInvitationListResp.parseFrom(ann.send(CmdId.GetGroupInvitationListReqCmdId,
                SGGroupChatRpc.GetGroupInvitationListReq.newBuilder().setGroupId(groupId).setPageNo(2).build())).getGroupInviteCount());
        assertEquals(0, errorCode(ann.send(CmdId.AgreeJoinGroupChatReqCmdId, SGGroupChatRpc.AgreeJoinGroupChatReq.newBuilder()
                .setGroupId(groupId).setInvitationId(invite.getInvitationId()).build())));
        assertTrue(SGGroupChatRpc.ScanGroupQrcodeNewResp.parseFrom(cid.send(CmdId.ScanGroupQrcodeNewReqCmdId, qr)).getJoinFlag());
    }

    @Test
    public void favouriteCoinsKeepTheUsersOrder() throws Exception {
        StandInClient ann = user("5550001");
        JsonArray hot = market(ann, "getPriceList", "{\"hit\":1}");
        assertEquals(3, hot.size());
        int btc = hot.get(0).getAsJsonObject().get("id").getAsInt(), eth = hot.get(1).getAsJsonObject().get("id").getAsInt();
        market(ann, "handlerFavorite", "{\"refId\":" + eth + "}");
        market(ann, "handlerFavorite", "{\"refId\":" + btc + "}");
        JsonArray favorites = market(ann, "getFavoriteList", "{}");
        assertEquals(eth, favorites.get(0).getAsJsonObject().get("id").getAsInt());
        market(ann, "handlerFavorite", "{\"sortIds\":[" + favorites.get(1).getAsJsonObject().get("favoriteId") + "]}");
        assertEquals(btc, market(ann, "getFavoriteList", "{}").get(0).getAsJsonObject().get("id").getAsInt());
        market(ann, "handlerFavorite", "{\"refId\":" + btc + ",\"remove\":1}");
        assertEquals(1, market(ann, "getFavoriteList", "{}").size());
        assertEquals(1, market(ann, "getPriceList", "{}").get(1).getAsJsonObject().get("favorite").getAsInt());
    }

    @Test
    public void gameAndAuthEndpointsAnswerTheAppsApi() throws Exception {
        StandInClient ann = user("5550001");
        GameApi api = new Retrofit.Builder().baseUrl(settings.get("http").getAsString() + "/").addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(GameApi.class);
        Map<String, Object> query = new HashMap<>(Map.of("appId", "demo-app", "uin", ann.uid, "deviceId", 0, "sessionId", ann.sessionId));
        assertFalse(api.checkAppInfo(query).blockingFirst().getData().isAuthorized);
        query.put("userId", query.remove("uin"));
        String code = api.getAuthCode(query).blockingFirst().getData();
        assertFalse(code.isEmpty());
        query.put("uin", query.remove("userId"));
        assertTrue(api.checkAppInfo(query).blockingFirst().getData().isAuthorized);
        query.put("appId", "demo-game");
        assertEquals(1, api.getGameDetail(query).blockingFirst().getData().gameId);
        query.put("gameId", 1);
        assertEquals(api.getOpenId(query).blockingFirst().getData(), api.getOpenId(query).blockingFirst().getData());
        query.put("sessionId", ann.sessionId + 1);
        assertNotEquals(0, api.getOpenId(query).blockingFirst().getErrorCode());
    }

    @Test
    public void feedbackAndSignedOutLogsAreKeptInTheDataFolder() throws Exception {
        user("5550001").send(CmdId.FeedbackReqCmdId, SGMonitorRpc.FeedbackReq.newBuilder().setType(2).setContent("crash on send").setContact("a@b").build());
        StandInClient out = new StandInClient(group, settings);
        clients.add(out);
        out.send(CmdId.SendAppLogWithSignOutStatusReqCmdId, SGLoginRpc.SendAppLogWithSignOutStatusReq.newBuilder().setExceptionInfo("trace").build());
        try (java.util.stream.Stream<Path> feedback = Files.list(dir.resolve("feedback")); java.util.stream.Stream<Path> logs = Files.list(dir.resolve("applog"))) {
            assertTrue(Files.readString(feedback.findFirst().get()).contains("crash on send"));
            assertTrue(Files.readString(logs.findFirst().get()).contains("trace"));
        }
    }

    @Test
    public void followedPlatformAccountIsAContactUntilUnfollowed() throws Exception {
        StandInClient ann = user("5550001"), robot = user("5550009");
        SGContactRpc.UpdatePublicChatRobotInterestFlagReq.Builder follow = SGContactRpc.UpdatePublicChatRobotInterestFlagReq.newBuilder().setRobotUid(robot.uid);
        ann.send(CmdId.UpdatePublicChatRobotInterestFlagReqCmdId, follow.setInterestFlag(true).build());
        assertEquals(robot.uid, contacts(ann).get(0).getUid());
        ann.send(CmdId.UpdatePublicChatRobotInterestFlagReqCmdId, follow.setInterestFlag(false).build());
        assertTrue(contacts(ann).isEmpty());
    }

    private static JsonArray market(StandInClient client, String command, String params) throws Exception {
        String data = SGWalletRpc.Web3CommonRequestResp.parseFrom(client.send(CmdId.Web3CommonRequestReqCmdId, SGWalletRpc.Web3CommonRequestReq.newBuilder()
                .setData("{\"command\":\"" + command + "\",\"params\":" + params + "}").build())).getData();
        return new Gson().fromJson(data, JsonObject.class).getAsJsonArray("data");
    }

    private static SGRpcStructure.AesKeyAndIV dialogKey(StandInClient client, long dialogId) throws Exception {
        return SGPrivateChatRpc.GetDialogKeyResp.parseFrom(client.send(CmdId.GetDialogKeyReqCmdId,
                SGPrivateChatRpc.GetDialogKeyReq.newBuilder().addDestId(dialogId).build())).getEntryOrThrow(String.valueOf(dialogId));
    }

    private static SGPrivateChatRpc.GetNewMessageResp messages(StandInClient client) throws Exception {
        return SGPrivateChatRpc.GetNewMessageResp.parseFrom(client.send(CmdId.GetNewMessageReqCmdId, SGPrivateChatRpc.GetNewMessageReq.getDefaultInstance()));
    }

    /** The JSON of the latest system message of the constructor in the dialog. */
    private static JsonObject notification(StandInClient client, long dialogId, int constructor) throws Exception {
        SGRpcStructure.DialogMessage found = null;
        for (SGRpcStructure.DialogMessage m : messages(client).getMsgOrThrow(String.valueOf(dialogId)).getDialogMessageList()) {
            if (m.getSenderCategory() == 1 && m.getMediaConstructor() == constructor) {
                found = m;
            }
        }
        return new Gson().fromJson(found.getMsgPreContent(), JsonObject.class);
    }

    private static List<Long> ids(JsonObject json) {
        List<Long> ids = new ArrayList<>();
        json.getAsJsonArray("userIdList").forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }

    private static List<SGRpcStructure.User> contacts(StandInClient client) throws Exception {
        return SGContactRpc.GetSydetixContactsResp.parseFrom(client.send(CmdId.GetSydetixContactsReqCmdId,
                SGContactRpc.GetSydetixContactsReq.getDefaultInstance())).getUserList();
    }
}

// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.JsonObject;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.List;

import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGRpcStructure.DialogMessage;
import org.telegram.sgnet.TemplateId;

/**
 * Stand-in server for tests and local runs: dialogs and messages. Each user has an inbox with a
 * rising seqno; a message is written to every recipient's inbox and to the sender's (isOut), and
 * online recipients get NewMessageNotificationResp. Content stays as the clients encrypted it with
 * the dialog key; system notifications are JSON encrypted with that key.
 */
final class ChatArea {
    /** Notification constructors of the client's system messages. */
    static final int RECALL_PRIVATE = 1610678290, ARRIVAL_ACK = 1610678284, READ_ACK = 1610678285,
            SCREENSHOT = 1610678273;
    static final int ERR_NOT_FOUND = 3;

    private ChatArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.SendPrivateChatMessageReqCmdId, false, call -> {
            SGPrivateChatRpc.SendPrivateChatMessageReq req = call.body(SGPrivateChatRpc.SendPrivateChatMessageReq.parser());
            DialogMessage.Builder m = message(call, req.getDestId(), req.getLocalId(), req.getMsgPreContent(), req.getMsgPostContent(),
                    req.getMediaFlag(), req.getMediaConstructor(), req.getMediaAttribute());
            int refused = sendPrivate(call, m);
            return SGPrivateChatRpc.SendPrivateChatMessageResp.newBuilder().setErrorCode(refused).setMsgId(m.getMsgId()).setMsgSendTime(m.getMsgSendTime()).build();
        });
        server.on(CmdId.ReplyPrivateChatMessageReqCmdId, false, call -> {
            SGPrivateChatRpc.ReplyPrivateChatMessageReq req = call.body(SGPrivateChatRpc.ReplyPrivateChatMessageReq.parser());
            DialogMessage.Builder m = message(call, req.getDestId(), req.getLocalId(), req.getMsgPreContent(), req.getMsgPostContent(),
                    req.getMediaFlag(), req.getMediaConstructor(), req.getMediaAttribute())
                    .setMsgCategory(2).setReplyFlag(true).setReferenceFlag(true).setMsgIdReferenced(req.getMsgIdReferenced());
            quote(call, req.getMsgIdReferenced(), req.getMsgSrcIdReferenced(), req.getMsgDestIdReferenced(), req.getMsgPreContentReferenced(),
                    req.getMsgPostContentReferenced(), req.getMediaFlagReferenced(), req.getMediaConstructorReferenced(), req.getMediaAttributeReferenced());
            int refused = sendPrivate(call, m);
            return SGPrivateChatRpc.ReplyPrivateChatMessageResp.newBuilder().setErrorCode(refused).setMsgId(m.getMsgId()).setMsgSendTime(m.getMsgSendTime()).build();
        });
        server.on(CmdId.SendGroupChatMessageReqCmdId, false, call -> {
            SGGroupChatRpc.SendGroupChatMessageReq req = call.body(SGGroupChatRpc.SendGroupChatMessageReq.parser());
            DialogMessage.Builder m = message(call, req.getGroupId(), req.getLocalId(), req.getMsgPreContent(), req.getMsgPostContent(),
                    req.getMediaFlag(), req.getMediaConstructor(), req.getMediaAttribute());
            return sendGroup(call, m, req.getAtList()) ? SGGroupChatRpc.SendGroupChatMessageResp.newBuilder().setMsgId(m.getMsgId())
                    .setMsgSendTime(m.getMsgSendTime()).build() : StandInServer.error(ERR_NOT_FOUND);
        });
        server.on(CmdId.ReplyGroupChatMessageReqCmdId, false, call -> {
            SGGroupChatRpc.ReplyGroupChatMessageReq req = call.body(SGGroupChatRpc.ReplyGroupChatMessageReq.parser());
            DialogMessage.Builder m = message(call, req.getGroupId(), req.getLocalId(), req.getMsgPreContent(), req.getMsgPostContent(),
                    req.getMediaFlag(), req.getMediaConstructor(), req.getMediaAttribute())
                    .setMsgCategory(2).setReplyFlag(true).setReferenceFlag(true).setMsgIdReferenced(req.getMsgIdReferenced());
            quote(call, req.getMsgIdReferenced(), req.getMsgSrcIdReferenced(), req.getMsgDestIdReferenced(), req.getMsgPreContentReferenced(),
                    req.getMsgPostContentReferenced(), req.getMediaFlagReferenced(), req.getMediaConstructorReferenced(), req.getMediaAttributeReferenced());
            return sendGroup(call, m, req.getAtList()) ? SGGroupChatRpc.ReplyGroupChatMessageResp.newBuilder().setMsgId(m.getMsgId())
                    .setMsgSendTime(m.getMsgSendTime()).build() : StandInServer.error(ERR_NOT_FOUND);
        });
        server.on(CmdId.GetNewSharingGroupMessageReqCmdId, false, call -> {
            long offset = call.body(SGGroupChatRpc.GetNewSharingGroupMessageReq.parser()).getOffset();
            return SGGroupChatRpc.GetNewSharingGroupMessageResp.newBuilder().setSeqno(offset).setEndOffset(offset).build();
        });
        server.on(CmdId.TakePrivateChatScreenshotReqCmdId, false, call -> {
            long destId = call.body(SGPrivateChatRpc.TakePrivateChatScreenshotReq.parser()).getDestId();
            JsonObject json = new JsonObject();
            json.addProperty("destUin", call.uid);
            json.addProperty("operatorUserId", call.uid);
            notify(call.server, destId, call.uid, SCREENSHOT, template(json, TemplateId.TAKE_SCREENSHOT_TIPS_TWO, call.account.nickName));
            return SGPrivateChatRpc.TakePrivateChatScreenshotResp.newBuilder().build();
        });
        server.on(CmdId.GetNewMessageReqCmdId, false, ChatArea::newMessages);
        server.on(CmdId.GetDialogKeyReqCmdId, false, call -> {
            SGPrivateChatRpc.GetDialogKeyResp.Builder resp = SGPrivateChatRpc.GetDialogKeyResp.newBuilder().setDialogKeyVersion(1);
            for (long dialogId : call.body(SGPrivateChatRpc.GetDialogKeyReq.parser()).getDestIdList()) {
                String[] key = call.server.store.dialogKey(call.uid, dialogId);
                resp.putEntry(String.valueOf(dialogId), SGRpcStructure.AesKeyAndIV.newBuilder().setAesKey(key[0]).setAesIV(key[1]).build());
            }
            return resp.build();
        });
        server.on(CmdId.GetDialogListReqCmdId, false, call -> {
            SGPrivateChatRpc.GetDialogListReq req = call.body(SGPrivateChatRpc.GetDialogListReq.parser());
            int size = req.getPageSize() > 0 ? req.getPageSize() : 15;
            SGPrivateChatRpc.GetDialogListResp.Builder resp = SGPrivateChatRpc.GetDialogListResp.newBuilder();
            call.account.dialogs.keySet().stream().skip((long) Math.max(req.getPageNo() - 1, 0) * size).limit(size)
                    .forEach(id -> resp.addFullDialog(fullDialog(call, id)));
            return resp.build();
        });
        server.on(CmdId.GetBriefDialogListReqCmdId, false, call -> {
            SGPrivateChatRpc.GetBriefDialogListResp.Builder resp = SGPrivateChatRpc.GetBriefDialogListResp.newBuilder();
            for (long id : call.body(SGPrivateChatRpc.GetBriefDialogListReq.parser()).getDestIdList()) {
                SGRpcStructure.FullDialog f = fullDialog(call, id);
                resp.putBriefDialog(String.valueOf(id), SGRpcStructure.BriefDialog.newBuilder().setDialogTitle(f.getDialogTitle()).setGroupFlag(f.getGroupFlag())
                        .setSmallAvatarUrl(f.getSmallAvatarUrl()).setMuteFlag(f.getMuteFlag()).setStickyFlag(f.getStickyFlag()).setBlockFlag(f.getBlockFlag())
                        .setBurnAfterReadingFlag(f.getBurnAfterReadingFlag()).setTakeScreenshotFlag(f.getTakeScreenshotFlag()).setTotalMemberNumber(f.getTotalMemberNumber()).build());
            }
            return resp.build();
        });
        server.on(CmdId.RecallPrivateChatMessageReqCmdId, false, call -> {
            SGPrivateChatRpc.RecallPrivateChatMessageReq req = call.body(SGPrivateChatRpc.RecallPrivateChatMessageReq.parser());
            JsonObject json = new JsonObject();
            json.addProperty("destUin", call.uid);
            json.addProperty("msgId", req.getMsgId());
            notify(call.server, req.getDestId(), call.uid, RECALL_PRIVATE, template(json, TemplateId.RECALL_MESSAGE_TIPS_TWO, call.account.nickName));
            notify(call.server, call.uid, req.getDestId(), RECALL_PRIVATE, template(json, TemplateId.RECALL_MESSAGE_TIPS_ONE));
            return SGPrivateChatRpc.RecallPrivateChatMessageResp.newBuilder().build();
        });
        server.on(CmdId.DeletePrivateChatMessageReqCmdId, false, call -> {
            SGPrivateChatRpc.DeletePrivateChatMessageReq req = call.body(SGPrivateChatRpc.DeletePrivateChatMessageReq.parser());
            synchronized (call.server.store) {
                call.account.inbox.removeIf(entry -> entry.startsWith(req.getDestId() + " ") && msgId(entry) == req.getMsgId());
                call.server.store.save();
            }
            return SGPrivateChatRpc.DeletePrivateChatMessageResp.newBuilder().build();
        });
        server.on(CmdId.DeletePrivateChatHistoryReqCmdId, false, call -> {
            long destId = call.body(SGPrivateChatRpc.DeletePrivateChatHistoryReq.parser()).getDestId();
            synchronized (call.server.store) {
                call.account.inbox.removeIf(entry -> entry.startsWith(destId + " "));
                call.server.store.save();
            }
            return SGPrivateChatRpc.DeletePrivateChatHistoryResp.newBuilder().build();
        });
        server.on(CmdId.SendPrivateChatArrivalAckReqCmdId, false, call -> ack(call,
                call.body(SGPrivateChatRpc.SendPrivateChatArrivalAckReq.parser()).getChatMessageList(), ARRIVAL_ACK));
        server.on(CmdId.SendPrivateChatReadAckReqCmdId, false, call -> ack(call,
                call.body(SGPrivateChatRpc.SendPrivateChatReadAckReq.parser()).getChatMessageList(), READ_ACK));
        server.on(CmdId.StartTypingPrivateChatReqCmdId, false, call -> {
            call.server.push(call.body(SGPrivateChatRpc.StartTypingPrivateChatReq.parser()).getDestId(), CmdId.StartTypingPrivateChatMessagePushRespCmdId,
                    SGPrivateChatRpc.StartTypingPrivateChatMessagePushResp.newBuilder().setDestId(call.uid).build());
            return SGPrivateChatRpc.StartTypingPrivateChatResp.newBuilder().build();
        });
        server.on(CmdId.EndTypingPrivateChatReqCmdId, false, call -> {
            call.server.push(call.body(SGPrivateChatRpc.EndTypingPrivateChatReq.parser()).getDestId(), CmdId.EndTypingPrivateChatMessagePushRespCmdId,
                    SGPrivateChatRpc.EndTypingPrivateChatMessagePushResp.newBuilder().setDestId(call.uid).build());
            return SGPrivateChatRpc.EndTypingPrivateChatResp.newBuilder().build();
        });
        server.on(CmdId.StartTypingGroupChatReqCmdId, false, call -> {
            Store.Group group = call.server.store.group(call.body(SGGroupChatRpc.StartTypingGroupChatReq.parser()).getGroupId());
            for (long member : group == null ? List.<Long>of() : group.members) {
                if (member != call.uid) {
                    call.server.push(member, CmdId.StartTypingGroupChatMessagePushRespCmdId, SGGroupChatRpc.StartTypingGroupChatMessagePushResp
                            .newBuilder().setGroupId(group.id).setNickName(call.account.nickName).build());
                }
            }
            return SGGroupChatRpc.StartTypingGroupChatResp.newBuilder().build();
        });
        server.on(CmdId.UpdatePrivateChatDialogMuteConfigReqCmdId, false, call -> {
            SGPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq req = call.body(SGPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq.parser());
            dialog(call, req.getDestId()).mute = req.getMuteFlag();
            return saved(call, SGPrivateChatRpc.UpdatePrivateChatDialogMuteConfigResp.newBuilder().build());
        });
        server.on(CmdId.UpdatePrivateChatDialogStickyConfigReqCmdId, false, call -> {
            SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq req = call.body(SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.parser());
            dialog(call, req.getDestId()).sticky = req.getStickyFlag();
            return saved(call, SGPrivateChatRpc.UpdatePrivateChatDialogStickyConfigResp.newBuilder().build());
        });
        server.on(CmdId.UpdatePrivateChatDialogBurnAfterReadingConfigReqCmdId, false, call -> {
            SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq req = call.body(SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.parser());
            Store.Dialog dialog = dialog(call, req.getDestId());
            dialog.burn = req.getBurnAfterReadingFlag();
            dialog.burnTime = req.getBurnAfterReadingTime();
            return saved(call, SGPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigResp.newBuilder().build());
        });
        server.on(CmdId.UpdatePrivateChatDialogTakeScreenshotConfigReqCmdId, false, call -> {
            SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq req = call.body(SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.parser());
            dialog(call, req.getDestId()).screenshot = req.getTakeScreenshotFlag();
            return saved(call, SGPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigResp.newBuilder().build());
        });
        server.on(CmdId.DeletePrivateChatDialogReqCmdId, false, call -> {
            call.account.dialogs.remove(call.body(SGPrivateChatRpc.DeletePrivateChatDialogReq.parser()).getDestId());
            return saved(call, SGPrivateChatRpc.DeletePrivateChatDialogResp.newBuilder().build());
        });
        server.same(CmdId.UpdateGroupChatDialogMuteConfigReqCmdId, CmdId.UpdatePrivateChatDialogMuteConfigReqCmdId);
        server.same(CmdId.UpdateGroupChatDialogStickyConfigReqCmdId, CmdId.UpdatePrivateChatDialogStickyConfigReqCmdId);
        server.same(CmdId.UpdateGroupChatDialogBurnAfterReadingConfigReqCmdId, CmdId.UpdatePrivateChatDialogBurnAfterReadingConfigReqCmdId);
        server.same(CmdId.UpdateGroupChatDialogTakeScreenshotConfigReqCmdId, CmdId.UpdatePrivateChatDialogTakeScreenshotConfigReqCmdId);
        server.same(CmdId.DeleteGroupChatDialogReqCmdId, CmdId.DeletePrivateChatDialogReqCmdId);
        server.same(CmdId.DeleteGroupChatMessageReqCmdId, CmdId.DeletePrivateChatMessageReqCmdId);
        server.same(CmdId.DeleteGroupChatHistoryReqCmdId, CmdId.DeletePrivateChatHistoryReqCmdId);
    }

    private static DialogMessage.Builder message(Call call, long destId, long localId, String pre, String post, boolean media, int constructor, String attribute) {
        return DialogMessage.newBuilder().setMsgId(call.server.store.nextMsgId()).setLocalId(localId).setSrcId(call.uid).setDestId(destId)
                .setMsgCategory(1).setMsgPreContent(pre).setMsgPostContent(post).setMediaFlag(media).setMediaConstructor(constructor)
                .setMediaAttribute(attribute).setMsgSendTime(System.currentTimeMillis());
    }

    /** Keeps the message that a reply quotes, for the GetNewMessage replies that carry the reply. */
    private static void quote(Call call, long msgId, long srcId, long destId, String pre, String post, boolean media, int constructor, String attribute) {
        Store.Account src = call.server.store.account(srcId), dest = call.server.store.account(destId);
        call.server.store.putReference(SGRpcStructure.ReferenceDialogMessage.newBuilder().setMsgId(msgId).setSrcId(srcId).setDestId(destId)
                .setSrcName(src == null ? "" : src.nickName).setDestName(dest == null ? "" : dest.nickName).setMsgPreContent(pre).setMsgPostContent(post)
                .setMediaFlag(media).setMediaConstructor(constructor).setMediaAttribute(attribute).build());
    }

    /** Delivers a group message to every member (atFlag for those named), or refuses a non-member. */
    private static boolean sendGroup(Call call, DialogMessage.Builder m, List<Long> at) {
        Store.Group group = call.server.store.group(m.getDestId());
        if (group == null || !group.members.contains(call.uid)) {
            return false;
        }
        for (long member : group.members) {
            deliver(call.server, member, group.id, m.clone().setIsOut(member == call.uid).setAtFlag(at.contains(member)));
        }
        return true;
    }

    /** Delivers a 1:1 message to both sides, or refuses it when the recipient blocks the sender. */
    private static int sendPrivate(Call call, DialogMessage.Builder m) {
        Store.Account dest = call.server.store.account(m.getDestId());
        if (dest == null) {
            return ERR_NOT_FOUND;
        }
        if (dest.blocks.contains(call.uid)) {
            return org.telegram.sgnet.ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode();
        }
        deliver(call.server, dest.uid, call.uid, m.clone());
        deliver(call.server, call.uid, dest.uid, m.clone().setIsOut(true));
        return 0;
    }

    /**
     * Writes the message into the user's inbox and tells the user's sockets its seqno, and for a
     * received user message its sender (NewMessagePushResp, for the OS notification).
     */
    static void deliver(StandInServer server, long uid, long dialogId, DialogMessage.Builder message) {
        Store.Account to = server.store.account(uid);
        if (to != null) {
            long seqno = server.store.deliver(to, dialogId, message);
            server.push(uid, CmdId.NewMessageNotificationRespCmdId, SGPrivateChatRpc.NewMessageNotificationResp.newBuilder().setSeqno(seqno).build());
            if (message.getSenderCategory() == 0 && !message.getIsOut()) {
                Store.Group group = server.store.group(dialogId);
                Store.Account src = server.store.account(message.getSrcId());
                server.push(uid, CmdId.NewMessagePushRespCmdId, SGPrivateChatRpc.NewMessagePushResp.newBuilder().putMsg(String.valueOf(dialogId),
                        SGRpcStructure.BriefDialogMessage.newBuilder().setSrcId(message.getSrcId()).setSrcName(src == null ? "" : src.nickName)
                                .setGroupFlag(group != null).setGroupId(group == null ? 0 : group.id).setGroupTitle(group == null ? "" : group.title)
                                .setAtFlag(message.getAtFlag()).build()).build());
            }
        }
    }

    /** A system notification (senderCategory 1) in the user's dialog, as plain JSON: the client parses it before it decrypts. */
    static void notify(StandInServer server, long uid, long dialogId, int constructor, JsonObject json) {
        String text = json.toString();
        deliver(server, uid, dialogId, DialogMessage.newBuilder().setMsgId(server.store.nextMsgId()).setSrcId(dialogId).setDestId(uid)
                .setSenderCategory(1).setMediaConstructor(constructor).setMsgPreContent(text).setMsgSendTime(System.currentTimeMillis()));
    }

    /** A copy of the notice with the template the client words it by (TemplateId) and the template's names. */
    static JsonObject template(JsonObject json, int templateId, String... params) {
        JsonObject copy = json.deepCopy();
        copy.addProperty("templateId", templateId);
        copy.add("params", new com.google.gson.Gson().toJsonTree(params));
        return copy;
    }

    private static SGPrivateChatRpc.GetNewMessageResp newMessages(Call call) throws Exception {
        SGPrivateChatRpc.GetNewMessageReq req = call.body(SGPrivateChatRpc.GetNewMessageReq.parser());
        int rows = req.getRows() > 0 ? req.getRows() : 100;
        SGPrivateChatRpc.GetNewMessageResp.Builder resp = SGPrivateChatRpc.GetNewMessageResp.newBuilder();
        long offset = req.getOffset();
        synchronized (call.server.store) {
            for (String entry : call.account.inbox) {
                DialogMessage m = DialogMessage.parseFrom(Keys.unb64(entry.substring(entry.indexOf(' ') + 1)));
                if (m.getSeqno() > req.getOffset() && rows-- > 0) {
                    String dialogId = entry.substring(0, entry.indexOf(' '));
                    SGPrivateChatRpc.DialogMessageList list = resp.getMsgOrDefault(dialogId, SGPrivateChatRpc.DialogMessageList.getDefaultInstance());
                    resp.putMsg(dialogId, list.toBuilder().addDialogMessage(m).build());
                    String reference = m.getReferenceFlag() ? call.server.store.reference(m.getMsgIdReferenced()) : null;
                    if (reference != null) {
                        resp.putReference(String.valueOf(m.getMsgIdReferenced()), SGRpcStructure.ReferenceDialogMessage.parseFrom(Keys.unb64(reference)));
                    }
                    offset = m.getSeqno();
                }
            }
            return resp.setOffset(rows > 0 ? call.account.seqno : offset).setSeqno(call.account.seqno).build();
        }
    }

    private static long msgId(String entry) {
        try {
            return DialogMessage.parseFrom(Keys.unb64(entry.substring(entry.indexOf(' ') + 1))).getMsgId();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Passes arrival or read acks to the senders of the messages as system notifications. */
    private static MessageLite ack(Call call, List<SGPrivateChatRpc.ChatMessage> acks, int constructor) {
        for (SGPrivateChatRpc.ChatMessage ack : acks) {
            JsonObject json = new JsonObject();
            json.addProperty("destId", call.uid);
            json.add("msgIdList", new com.google.gson.Gson().toJsonTree(new ArrayList<>(ack.getMsgIdList())));
            notify(call.server, ack.getDestId(), call.uid, constructor, json);
        }
        return StandInServer.error(0);
    }

    static Store.Dialog dialog(Call call, long dialogId) {
        return call.account.dialogs.computeIfAbsent(dialogId, k -> new Store.Dialog());
    }

    static MessageLite saved(Call call, MessageLite resp) {
        call.server.store.save();
        return resp;
    }

    private static SGRpcStructure.FullDialog fullDialog(Call call, long id) {
        Store.Dialog d = dialog(call, id);
        SGRpcStructure.FullDialog.Builder b = SGRpcStructure.FullDialog.newBuilder().setDestId(id).setGroupFlag(id > Store.GROUP_ID_BASE)
                .setMuteFlag(d.mute).setStickyFlag(d.sticky).setBurnAfterReadingFlag(d.burn).setTakeScreenshotFlag(d.screenshot)
                .setBlockFlag(call.account.blocks.contains(id));
        Store.Group group = call.server.store.group(id);
        Store.Account peer = call.server.store.account(id);
        if (group != null) {
            b.setDialogTitle(group.title).setTotalMemberNumber(group.members.size());
        } else if (peer != null) {
            b.setDialogTitle(call.account.contacts.getOrDefault(id, "").isEmpty() ? peer.nickName : call.account.contacts.get(id))
                    .setSmallAvatarUrl(peer.smallAvatarUrl).setTotalMemberNumber(2);
        }
        return b.build();
    }
}

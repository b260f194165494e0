// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.TemplateId;

/**
 * Stand-in server for tests and local runs: groups. The creator owns a group; the owner and admins
 * add and remove members. Each change is told to the members as a system message in the group.
 */
final class GroupArea {
    static final int ADD_USER = 1610743810, REMOVED_AS_OPERATOR = 1610743811, REMOVED_AS_TARGET = 1610743812,
            REMOVED_AS_OBSERVER = 1610743813, LEFT = 1610743814, TITLE = 1610743809, NOTICE = 1610743824,
            ADD_ADMIN = 1610743831, DELETE_ADMIN = 1610743832, RECALL = 1610743841, SCREENSHOT = 1610743815, GROUP_ACK = 1610743854,
            LIFETIME_ON = 1610743852, LIFETIME_OFF = 1610743853;
    /** How long messages last in a group whose message lifetime is on: a week. */
    static final long LIFETIME = 7L * 24 * 3600 * 1000;
    /** Per group message, each member's arrival and read times, kept while the server runs. */
    private static final Map<Long, Map<Long, long[]>> ACKS = new ConcurrentHashMap<>();
    static final int ERR_NOT_ALLOWED = 5;

    private GroupArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.CreateGroupChatDialogReqCmdId, false, call -> {
            Store.Group group = call.server.store.newGroup(call.uid);
            group.members.add(call.uid);
            List<Long> added = add(call, group, call.body(SGGroupChatRpc.CreateGroupChatDialogReq.parser()).getMemberUidList());
            group.title = group.members.stream().limit(3).map(uid -> call.server.store.account(uid).nickName).collect(Collectors.joining(", "));
            tellAdded(call, group, call.uid, added, TemplateId.ADD_MEMBER_TIPS_ONE, TemplateId.ADD_MEMBER_TIPS_TWO, TemplateId.ADD_MEMBER_TIPS_THREE);
            return SGGroupChatRpc.CreateGroupChatDialogResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title).build();
        });
        server.on(CmdId.AddGroupChatUserNewReqCmdId, false, call -> {
            SGGroupChatRpc.AddGroupChatUserNewReq req = call.body(SGGroupChatRpc.AddGroupChatUserNewReq.parser());
            Store.Group group = call.server.store.group(req.getGroupId());
            if (group == null || !group.members.contains(call.uid)) {
                return StandInServer.error(ChatArea.ERR_NOT_FOUND);
            }
            if (group.auth && managed(call, group.id) == null) {
                req.getMemberUidList().stream().filter(uid -> !group.members.contains(uid)).forEach(uid -> invite(call, group, uid));
                return SGGroupChatRpc.AddGroupChatUserNewResp.newBuilder().setGroupTitle(group.title).setGroupAuthFlag(true).build();
            }
            List<Long> added = add(call, group, req.getMemberUidList());
            tellAdded(call, group, call.uid, added, TemplateId.ADD_MEMBER_TIPS_ONE, TemplateId.ADD_MEMBER_TIPS_TWO, TemplateId.ADD_MEMBER_TIPS_THREE);
            SGGroupChatRpc.AddGroupChatUserNewResp.Builder resp = SGGroupChatRpc.AddGroupChatUserNewResp.newBuilder().setGroupTitle(group.title);
            for (long uid : added) {
                Store.Account a = call.server.store.account(uid);
                resp.addGroupMember(SGGroupChatRpc.GroupMember.newBuilder().setMemberUid(uid).setMemberName(a.nickName)
                        .setMemberSmallAvatarUrl(a.smallAvatarUrl).setAdmin(group.admins.contains(uid) || group.owner == uid));
            }
            return resp.build();
        });
        server.on(CmdId.JoinGroupChatByQrcodeEntryNewReqCmdId, false, call -> {
            SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq req = call.body(SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.parser());
            Store.Group group = call.server.store.group(req.getGroupId());
            if (group == null || !group.members.contains(req.getInvitedFromUid())) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            if (group.auth) {
                return StandInServer.error(ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode());
            }
            tellAdded(call, group, req.getInvitedFromUid(), add(call, group, List.of(call.uid)),
                    TemplateId.SCAN_QRCODE_JOIN_GROUP_TIPS_TWO, TemplateId.SCAN_QRCODE_JOIN_GROUP_TIPS_ONE, TemplateId.SCAN_QRCODE_JOIN_GROUP_TIPS_THREE);
            return SGGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title)
                    .setTotalMemberNumber(group.members.size()).build();
        });
        server.on(CmdId.VerifyGroupChatInvitationLinkNewReqCmdId, false, call -> {
            SGGroupChatRpc.VerifyGroupChatInvitationLinkNewReq req = call.body(SGGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.parser());
            Store.Group group = call.server.store.group(req.getGroupId());
            int refused = linkRefused(group, req.getAuthorId());
            if (refused != 0) {
                return StandInServer.error(refused);
            }
            return SGGroupChatRpc.VerifyGroupChatInvitationLinkNewResp.newBuilder().setAuthorFlag(req.getAuthorId() == call.uid)
                    .setJoinFlag(group.members.contains(call.uid)).setGroupAuthFlag(group.auth).setParamString(req.getParamString()).build();
        });
        server.on(CmdId.JoinGroupChatByInvitationLinkNewReqCmdId, false, call -> {
            SGGroupChatRpc.JoinGroupChatByInvitationLinkNewReq req = call.body(SGGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.parser());
            Store.Group group = call.server.store.group(req.getGroupId());
            int refused = linkRefused(group, req.getInvitedFromUid());
            if (refused != 0) {
                return StandInServer.error(refused);
            }
            if (group.auth && !group.members.contains(call.uid)) {
                Store.Invitation invitation = invite(call, group, call.uid);
                invitation.inviter = req.getInvitedFromUid();
                call.server.store.save();
            } else {
                tellAdded(call, group, req.getInvitedFromUid(), add(call, group, List.of(call.uid)),
                        TemplateId.ADD_MEMBER_TIPS_ONE, TemplateId.ADD_MEMBER_TIPS_TWO, TemplateId.ADD_MEMBER_TIPS_THREE);
            }
            return SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title)
                    .setTotalMemberNumber(group.members.size()).setGroupAuthFlag(group.auth && !group.members.contains(call.uid)).build();
        });
        server.on(CmdId.UpdateGroupAuthFlagReqCmdId, false, call -> {
            SGGroupChatRpc.UpdateGroupAuthFlagReq req = call.body(SGGroupChatRpc.UpdateGroupAuthFlagReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            group.auth = req.getGroupAuthFlag();
            return ChatArea.saved(call, SGGroupChatRpc.UpdateGroupAuthFlagResp.newBuilder().build());
        });
        server.on(CmdId.GetGroupInvitationListReqCmdId, false, call -> {
            SGGroupChatRpc.GetGroupInvitationListReq req = call.body(SGGroupChatRpc.GetGroupInvitationListReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            SGGroupChatRpc.GetGroupInvitationListResp.Builder resp = SGGroupChatRpc.GetGroupInvitationListResp.newBuilder();
            group.invitations.stream().skip((long) Math.max(req.getPageNo() - 1, 0) * 20).limit(20).forEach(i -> {
                Store.Account user = call.server.store.account(i.uid), inviter = call.server.store.account(i.inviter);
                resp.addGroupInvite(SGGroupChatRpc.GetGroupInvitationListResp.GroupInvite.newBuilder().setInvitationId(i.id).setUid(i.uid)
                        .setNickName(user == null ? "" : user.nickName).setSmallAvatarUrl(user == null ? "" : user.smallAvatarUrl)
                        .setInviterName(inviter == null ? "" : inviter.nickName).setAgreed(i.agreed));
            });
            return resp.build();
        });
        server.on(CmdId.AgreeJoinGroupChatReqCmdId, false, call -> {
            SGGroupChatRpc.AgreeJoinGroupChatReq req = call.body(SGGroupChatRpc.AgreeJoinGroupChatReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            Store.Invitation invitation = group == null ? null
                    : group.invitations.stream().filter(i -> i.id == req.getInvitationId() && !i.agreed).findFirst().orElse(null);
            if (invitation == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            invitation.agreed = true;
            tellAdded(call, group, invitation.inviter, add(call, group, List.of(invitation.uid)),
                    TemplateId.ADD_MEMBER_TIPS_ONE, TemplateId.ADD_MEMBER_TIPS_TWO, TemplateId.ADD_MEMBER_TIPS_THREE);
            return SGGroupChatRpc.AgreeJoinGroupChatResp.newBuilder().build();
        });
        server.on(CmdId.TakeGroupChatScreenshotReqCmdId, false, call -> {
            Store.Group group = member(call, call.body(SGGroupChatRpc.TakeGroupChatScreenshotReq.parser()).getGroupId());
            if (group != null) {
                tell(call, group, others(call, group), SCREENSHOT,
                        ChatArea.template(json(group, call.uid, List.of()), TemplateId.TAKE_SCREENSHOT_TIPS_TWO, call.account.nickName));
            }
            return SGGroupChatRpc.TakeGroupChatScreenshotResp.newBuilder().build();
        });
        server.on(CmdId.DeleteGroupChatUserReqCmdId, false, call -> {
            SGGroupChatRpc.DeleteGroupChatUserReq req = call.body(SGGroupChatRpc.DeleteGroupChatUserReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            List<Long> removed = new ArrayList<>(req.getMemberUidList());
            removed.removeIf(uid -> uid == group.owner || !group.members.remove(uid));
            group.admins.removeAll(removed);
            tell(call, group, removed, REMOVED_AS_TARGET, ChatArea.template(json(group, call.uid, removed), TemplateId.DELETE_MEMBER_TIPS_TWO, call.account.nickName));
            tell(call, group, group.members.stream().filter(uid -> uid != call.uid).toList(), REMOVED_AS_OBSERVER, json(group, call.uid, removed));
            tell(call, group, List.of(call.uid), REMOVED_AS_OPERATOR, ChatArea.template(json(group, call.uid, removed), TemplateId.DELETE_MEMBER_TIPS_ONE, names(call, removed)));
            return SGGroupChatRpc.DeleteGroupChatUserResp.newBuilder().setGroupTitle(group.title).build();
        });
        server.on(CmdId.EditGroupTitleReqCmdId, false, call -> {
            SGGroupChatRpc.EditGroupTitleReq req = call.body(SGGroupChatRpc.EditGroupTitleReq.parser());
            Store.Group group = member(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            group.title = req.getTitle();
            JsonObject json = json(group, call.uid, List.of());
            json.addProperty("newTitle", group.title);
            tell(call, group, others(call, group), TITLE, ChatArea.template(json, TemplateId.UPDATE_GROUP_TITLE_TIPS_TWO, call.account.nickName, group.title));
            tell(call, group, List.of(call.uid), TITLE, ChatArea.template(json, TemplateId.UPDATE_GROUP_TITLE_TIPS_ONE, group.title));
            return SGGroupChatRpc.EditGroupTitleResp.newBuilder().build();
        });
        server.on(CmdId.EditGroupNoticeReqCmdId, false, call -> {
            SGGroupChatRpc.EditGroupNoticeReq req = call.body(SGGroupChatRpc.EditGroupNoticeReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            group.notice = req.getNotice();
            long now = System.currentTimeMillis();
            JsonObject json = json(group, call.uid, List.of());
            json.addProperty("announcementContent", group.notice);
            json.addProperty("announcementPostTime", now);
            json.addProperty("announcementPostUin", call.uid);
            json.addProperty("announcementPostUserSmallAvatarUrl", call.account.smallAvatarUrl);
            tell(call, group, others(call, group), NOTICE, ChatArea.template(json, TemplateId.UPDATE_GROUP_NOTICE_TIPS_TWO, call.account.nickName, group.notice));
            tell(call, group, List.of(call.uid), NOTICE, ChatArea.template(json, TemplateId.UPDATE_GROUP_NOTICE_TIPS_ONE, group.notice));
            return SGGroupChatRpc.EditGroupNoticeResp.newBuilder().setAnnouncementPostTime(now).build();
        });
        server.on(CmdId.AddGroupChatAdminReqCmdId, false, call -> {
            SGGroupChatRpc.AddGroupChatAdminReq req = call.body(SGGroupChatRpc.AddGroupChatAdminReq.parser());
            Store.Group group = call.server.store.group(req.getGroupId());
            if (group == null || group.owner != call.uid) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            List<Long> added = req.getMemberUidList().stream().filter(uid -> group.members.contains(uid) && !group.admins.contains(uid)).toList();
            group.admins.addAll(added);
            tell(call, group, others(call, group), ADD_ADMIN, ChatArea.template(json(group, call.uid, added), TemplateId.SET_GROUP_ADMIN_TIPS_TWO, names(call, added)));
            tell(call, group, List.of(call.uid), ADD_ADMIN, ChatArea.template(json(group, call.uid, added), TemplateId.SET_GROUP_ADMIN_TIPS_ONE, names(call, added)));
            return SGGroupChatRpc.AddGroupChatAdminResp.newBuilder().build();
        });
        server.on(CmdId.DeleteGroupChatAdminReqCmdId, false, call -> {
            SGGroupChatRpc.DeleteGroupChatAdminReq req = call.body(SGGroupChatRpc.DeleteGroupChatAdminReq.parser());
            Store.Group group = call.server.store.group(req.getGroupId());
            if (group == null || group.owner != call.uid) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            group.admins.removeAll(req.getMemberUidList());
            tell(call, group, req.getMemberUidList(), DELETE_ADMIN, ChatArea.template(json(group, call.uid, req.getMemberUidList()),
                    TemplateId.CANCEL_GROUP_ADMIN_TIPS, names(call, req.getMemberUidList())));
            return SGGroupChatRpc.DeleteGroupChatAdminResp.newBuilder().build();
        });
        server.on(CmdId.DeleteAndLeaveGroupChatDialogReqCmdId, false, call -> {
            Store.Group group = member(call, call.body(SGGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.parser()).getGroupId());
            if (group != null) {
                group.members.remove(call.uid);
                group.admins.remove(call.uid);
                if (group.owner == call.uid && !group.members.isEmpty()) {
                    group.owner = group.members.get(0);
                }
                call.account.dialogs.remove(group.id);
                tell(call, group, group.members, LEFT, json(group, call.uid, List.of(call.uid)));
            }
            return ChatArea.saved(call, SGGroupChatRpc.DeleteAndLeaveGroupChatDialogResp.newBuilder().build());
        });
        server.on(CmdId.RecallGroupChatMessageReqCmdId, false, call -> {
            SGGroupChatRpc.RecallGroupChatMessageReq req = call.body(SGGroupChatRpc.RecallGroupChatMessageReq.parser());
            Store.Group group = member(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            JsonObject json = json(group, call.uid, List.of());
            json.addProperty("groupId", group.id);
            json.addProperty("msgId", req.getMsgId());
            tell(call, group, others(call, group), RECALL, ChatArea.template(json, TemplateId.RECALL_MESSAGE_TIPS_TWO, call.account.nickName));
            tell(call, group, List.of(call.uid), RECALL, ChatArea.template(json, TemplateId.RECALL_MESSAGE_TIPS_ONE));
            return SGGroupChatRpc.RecallGroupChatMessageResp.newBuilder().build();
        });
        server.on(CmdId.EndTypingGroupChatReqCmdId, false, call -> {
            Store.Group group = member(call, call.body(SGGroupChatRpc.EndTypingGroupChatReq.parser()).getGroupId());
            for (long uid : group == null ? List.<Long>of() : group.members) {
                if (uid != call.uid) {
                    call.server.push(uid, CmdId.EndTypingGroupChatMessagePushRespCmdId, SGGroupChatRpc.EndTypingGroupChatMessagePushResp.newBuilder().setGroupId(group.id).build());
                }
            }
            return SGGroupChatRpc.EndTypingGroupChatResp.newBuilder().build();
        });
        server.on(CmdId.GetGroupChatDialogDetailNewReqCmdId, false, call -> {
            Store.Group group = member(call, call.body(SGGroupChatRpc.GetGroupChatDialogDetailNewReq.parser()).getGroupId());
            if (group == null) {
                return StandInServer.error(ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode());
            }
            SGGroupChatRpc.GetGroupChatDialogDetailNewResp.Builder resp = SGGroupChatRpc.GetGroupChatDialogDetailNewResp.newBuilder().setGroupTitle(group.title)
                    .setNotice(group.notice == null ? "" : group.notice).setGroupAuthFlag(group.auth).setQrcodeString("http://standin/g/" + group.id + "/" + call.uid)
                    .setGroupContactFlag(call.account.savedGroups.contains(group.id));
            for (long uid : group.members) {
                Store.Account a = call.server.store.account(uid);
                resp.addGroupMember(SGGroupChatRpc.GroupMember.newBuilder().setMemberUid(uid).setMemberName(a.nickName)
                        .setMemberSmallAvatarUrl(a.smallAvatarUrl).setAdmin(group.admins.contains(uid) || group.owner == uid));
            }
            return resp.build();
        });
        server.on(CmdId.SendGroupChatArrivalAckReqCmdId, false, call -> ack(call, call.body(SGGroupChatRpc.SendGroupChatArrivalAckReq.parser()).getGroupChatMessageList(), false));
        server.on(CmdId.SendGroupChatReadAckReqCmdId, false, call -> ack(call, call.body(SGGroupChatRpc.SendGroupChatReadAckReq.parser()).getGroupChatMessageList(), true));
        server.on(CmdId.ForbidReadGroupMemberDetailReqCmdId, false, call -> {
            SGGroupChatRpc.ForbidReadGroupMemberDetailReq req = call.body(SGGroupChatRpc.ForbidReadGroupMemberDetailReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            group.forbidDetail = req.getFlag();
            return ChatArea.saved(call, SGGroupChatRpc.ForbidReadGroupMemberDetailResp.newBuilder().build());
        });
        server.on(CmdId.UpdateGroupMessageLifetimeFlagReqCmdId, false, call -> {
            SGGroupChatRpc.UpdateGroupMessageLifetimeFlagReq req = call.body(SGGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.parser());
            Store.Group group = managed(call, req.getGroupId());
            if (group == null) {
                return StandInServer.error(ERR_NOT_ALLOWED);
            }
            group.lifetime = req.getGroupMessageLifetimeFlag();
            JsonObject json = json(group, call.uid, List.of());
            json.addProperty("groupId", group.id);
            json.addProperty("groupMessageLifetimeFlag", group.lifetime);
            json.addProperty("groupMessageLifetime", LIFETIME);
            tell(call, group, others(call, group), group.lifetime ? LIFETIME_ON : LIFETIME_OFF, ChatArea.template(json, group.lifetime ? 60010044 : 60010046, call.account.nickName));
            tell(call, group, List.of(call.uid), group.lifetime ? LIFETIME_ON : LIFETIME_OFF, ChatArea.template(json, group.lifetime ? 60010043 : 60010045));
            return SGGroupChatRpc.UpdateGroupMessageLifetimeFlagResp.newBuilder().setGroupMessageLifetime(LIFETIME).build();
        });
    }

    /** Records the caller's arrival or reading of group messages and tells each sender who has them now. */
    private static MessageLite ack(Call call, List<SGGroupChatRpc.GroupChatMessage> acks, boolean read) {
        long now = System.currentTimeMillis();
        for (SGGroupChatRpc.GroupChatMessage ack : acks) {
            Store.Group group = member(call, ack.getGroupId());
            for (long msgId : group == null ? List.<Long>of() : ack.getMsgIdList()) {
                Map<Long, long[]> times = ACKS.computeIfAbsent(msgId, k -> new ConcurrentHashMap<>());
                long[] mine = times.computeIfAbsent(call.uid, k -> new long[2]);
                mine[0] = mine[0] == 0 ? now : mine[0];
                mine[1] = read ? now : mine[1];
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                for (long uid : group.members) {
                    long[] t = times.getOrDefault(uid, new long[2]);
                    Store.Account a = call.server.store.account(uid);
                    if (uid == ack.getUserId() || a == null) {
                        continue;
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("memberUid", uid);
                    m.addProperty("nickName", a.nickName);
                    m.addProperty("smallAvatarUrl", a.smallAvatarUrl);
                    m.addProperty("arrivalFlag", t[0] != 0);
                    m.addProperty("arrivalTime", t[0]);
                    m.addProperty("readFlag", t[1] != 0);
                    m.addProperty("readTime", t[1]);
                    list.add(m);
                }
                long arrived = times.entrySet().stream().filter(e -> e.getKey() != ack.getUserId() && e.getValue()[0] != 0).count();
                long seen = times.entrySet().stream().filter(e -> e.getKey() != ack.getUserId() && e.getValue()[1] != 0).count();
                json.addProperty("groupId", group.id);
                json.addProperty("msgId", msgId);
                json.addProperty("arrivalNum", arrived);
                json.addProperty("notArrivalNum", list.size() - arrived);
                json.addProperty("readNum", seen);
                json.addProperty("notReadNum", list.size() - seen);
                json.add("groupMemberAckNotificationList", list);
                ChatArea.notify(call.server, ack.getUserId(), group.id, GROUP_ACK, json);
            }
        }
        return StandInServer.error(0);
    }

    /** Adds the users who exist and aren't members yet, and returns them. */
    private static List<Long> add(Call call, Store.Group group, List<Long> uids) {
        List<Long> added = new ArrayList<>();
        for (long uid : uids) {
            Store.Account a = call.server.store.account(uid);
            if (a != null && !group.members.contains(uid) && (uid == call.uid || a.flag("addMeByGroupFlag", true))) {
                group.members.add(uid);
                added.add(uid);
            }
        }
        return added;
    }

    /** Why an invitation link of the inviter to the group can't be used, or 0. */
    private static int linkRefused(Store.Group group, long inviter) {
        if (group == null) {
            return ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode();
        }
        return group.members.contains(inviter) ? 0 : ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode();
    }

    /** Records a request to join, by the caller for the user, that the group's admins then approve. */
    private static Store.Invitation invite(Call call, Store.Group group, long uid) {
        Store.Invitation invitation = new Store.Invitation();
        invitation.id = call.server.store.nextInvitationId();
        invitation.uid = uid;
        invitation.inviter = call.uid;
        group.invitations.add(invitation);
        call.server.store.save();
        return invitation;
    }

    private static Store.Group member(Call call, long groupId) {
        Store.Group group = call.server.store.group(groupId);
        return group != null && group.members.contains(call.uid) ? group : null;
    }

    /**
     * Tells the members that the operator brought the users in, each side in the words of its own
     * template: the operator's (the users' names), the users' (the operator's name) and the others'
     * (both).
     */
    private static void tellAdded(Call call, Store.Group group, long operator, List<Long> users, int toOperator, int toUsers, int toOthers) {
        JsonObject json = json(group, operator, users);
        String by = names(call, List.of(operator)), whom = names(call, users);
        tell(call, group, group.members.stream().filter(uid -> uid == operator).toList(), ADD_USER, ChatArea.template(json, toOperator, whom));
        tell(call, group, users, ADD_USER, ChatArea.template(json, toUsers, by));
        tell(call, group, group.members.stream().filter(uid -> uid != operator && !users.contains(uid)).toList(), ADD_USER,
                ChatArea.template(json, toOthers, by, whom));
    }

    /** The users' names as a notice's template takes them, separated by commas. */
    private static String names(Call call, List<Long> uids) {
        return uids.stream().map(call.server.store::account).filter(a -> a != null).map(a -> a.nickName).collect(Collectors.joining(","));
    }

    /** The members other than the caller. */
    private static List<Long> others(Call call, Store.Group group) {
        return group.members.stream().filter(uid -> uid != call.uid).toList();
    }

    private static Store.Group managed(Call call, long groupId) {
        Store.Group group = call.server.store.group(groupId);
        return group != null && (group.owner == call.uid || group.admins.contains(call.uid)) ? group : null;
    }

    private static JsonObject json(Store.Group group, long operator, List<Long> users) {
        JsonObject json = new JsonObject();
        json.addProperty("groupUin", group.id);
        json.addProperty("operatorUserId", operator);
        json.add("userIdList", new Gson().toJsonTree(users));
        return json;
    }

    /** Saves the group and puts the notification into each user's group dialog. */
    private static void tell(Call call, Store.Group group, List<Long> uids, int constructor, JsonObject json) {
        call.server.store.save();
        for (long uid : new ArrayList<>(uids)) {
            ChatArea.notify(call.server, uid, group.id, constructor, json);
        }
    }
}

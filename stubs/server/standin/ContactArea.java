// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGRpcStructure;

/**
 * Stand-in server for tests and local runs: contacts. Adding a user asks them (AddFriendNotification);
 * users who added each other are friends. Also blocks, aliases, the phone book and saved groups.
 */
final class ContactArea {
    static final int ADD_FRIEND = 1879179268, CONTACT_CHANGED = 1073807361;

    private ContactArea() {
    }

    static void register(StandInServer server) {
        server.on(CmdId.GetBlocksReqCmdId, false, call -> {
            SGContactRpc.GetBlocksResp.Builder resp = SGContactRpc.GetBlocksResp.newBuilder();
            for (long uid : call.account.blocks) {
                Store.Account blocked = call.server.store.account(uid);
                if (blocked != null) {
                    resp.addUser(blocked.toUser());
                }
            }
            return resp.build();
        });
        server.on(CmdId.GetGroupContactListReqCmdId, false, call -> {
            SGContactRpc.GetGroupContactListResp.Builder resp = SGContactRpc.GetGroupContactListResp.newBuilder();
            for (long id : call.account.savedGroups) {
                Store.Group group = call.server.store.group(id);
                if (group != null) {
                    resp.addGroupContact(SGContactRpc.GroupContact.newBuilder().setGroupId(id).setGroupTitle(group.title).setTotalMemberNumber(group.members.size()));
                }
            }
            return resp.build();
        });
        server.on(CmdId.SaveGroupChatToContactReqCmdId, false, call -> {
            long id = call.body(SGContactRpc.SaveGroupChatToContactReq.parser()).getGroupId();
            if (!call.account.savedGroups.contains(id)) {
                call.account.savedGroups.add(id);
            }
            return ChatArea.saved(call, SGContactRpc.SaveGroupChatToContactResp.newBuilder().build());
        });
        server.on(CmdId.DeleteGroupContactReqCmdId, false, call -> {
            call.account.savedGroups.remove(call.body(SGContactRpc.DeleteGroupContactReq.parser()).getGroupId());
            return ChatArea.saved(call, SGContactRpc.DeleteGroupContactResp.newBuilder().build());
        });
        server.on(CmdId.AddFriendReqCmdId, false, call -> {
            Store.Account dest = call.server.store.account(call.body(SGContactRpc.AddFriendReq.parser()).getDestUid());
            if (dest == null) {
                return StandInServer.error(ChatArea.ERR_NOT_FOUND);
            }
            call.account.contacts.putIfAbsent(dest.uid, "");
            call.server.store.save();
            if (!dest.contacts.containsKey(call.uid)) {
                JsonObject json = new JsonObject();
                json.addProperty("userId", call.uid);
                json.addProperty("smallAvatarUrl", call.account.smallAvatarUrl);
                json.add("params", new Gson().toJsonTree(List.of(call.account.nickName)));
                ChatArea.notify(call.server, dest.uid, call.uid, ADD_FRIEND, json);
            }
            changed(call.server, dest.uid, call.uid);
            return SGContactRpc.AddFriendResp.newBuilder().setUser(user(call, dest)).build();
        });
        server.on(CmdId.DelContactsReqCmdId, false, call -> {
            long uid = call.body(SGContactRpc.DelContactsReq.parser()).getContactUid();
            call.account.contacts.remove(uid);
            call.server.store.save();
            changed(call.server, uid, call.uid);
            return SGContactRpc.DelContactsResp.newBuilder().build();
        });
        server.on(CmdId.BlockContactsReqCmdId, false, call -> {
            SGContactRpc.BlockContactsReq req = call.body(SGContactRpc.BlockContactsReq.parser());
            call.account.blocks.remove(req.getContactUid());
            if (req.getBlockFlag()) {
                call.account.blocks.add(req.getContactUid());
            }
            return ChatArea.saved(call, SGContactRpc.BlockContactsResp.newBuilder().build());
        });
        server.on(CmdId.UpdateContactAliasReqCmdId, false, call -> {
            SGContactRpc.UpdateContactAliasReq req = call.body(SGContactRpc.UpdateContactAliasReq.parser());
            call.account.contacts.put(req.getDestId(), req.getDestAlias());
            call.account.aliasDesps.put(req.getDestId(), req.getAliasDesp());
            call.account.aliasMobiles.put(req.getDestId(), List.copyOf(req.getAliasMobileList()));
            return ChatArea.saved(call, SGContactRpc.UpdateContactAliasResp.newBuilder().build());
        });
        server.on(CmdId.ImportContactsReqCmdId, false, call -> {
            SGContactRpc.ImportContactsReq req = call.body(SGContactRpc.ImportContactsReq.parser());
            if (req.getReplaceFlag()) {
                call.account.phoneBook.clear();
            }
            call.account.phoneBook.addAll(req.getTelephoneList());
            call.server.store.save();
            SGContactRpc.ImportContactsResp.Builder resp = SGContactRpc.ImportContactsResp.newBuilder();
            matched(call, req.getTelephoneList()).forEach(a -> resp.addUser(user(call, a)));
            return resp.build();
        });
        server.on(CmdId.GetSydetixContactsReqCmdId, false, call -> {
            SGContactRpc.GetSydetixContactsResp.Builder resp = SGContactRpc.GetSydetixContactsResp.newBuilder();
            for (long uid : call.account.contacts.keySet()) {
                Store.Account contact = call.server.store.account(uid);
                if (contact != null) {
                    resp.addUser(user(call, contact));
                }
            }
            if (!call.body(SGContactRpc.GetSydetixContactsReq.parser()).getExceptMatchedFlag()) {
                matched(call, call.account.phoneBook).stream().filter(a -> !call.account.contacts.containsKey(a.uid)).forEach(a -> resp.addUser(user(call, a)));
            }
            return resp.build();
        });
        server.on(CmdId.UpdatePublicChatRobotInterestFlagReqCmdId, false, call -> {
            SGContactRpc.UpdatePublicChatRobotInterestFlagReq req = call.body(SGContactRpc.UpdatePublicChatRobotInterestFlagReq.parser());
            if (call.server.store.account(req.getRobotUid()) == null) {
                return StandInServer.error(ChatArea.ERR_NOT_FOUND);
            }
            if (req.getInterestFlag()) {
                call.account.contacts.putIfAbsent(req.getRobotUid(), "");
            } else {
                call.account.contacts.remove(req.getRobotUid());
            }
            return ChatArea.saved(call, SGContactRpc.UpdatePublicChatRobotInterestFlagResp.newBuilder().build());
        });
        server.on(CmdId.ScanUserQrcodeReqCmdId, false, call -> {
            String qrcode = call.body(SGContactRpc.ScanUserQrcodeReq.parser()).getQrcodeString();
            return call.server.store.accounts().stream().filter(a -> a.qrcode.equals(qrcode) && a.flag("addMeByQrcodeFlag", true)).findFirst()
                    .<com.google.protobuf.MessageLite>map(a -> SGContactRpc.ScanUserQrcodeResp.newBuilder().setUser(user(call, a)).build())
                    .orElse(StandInServer.error(ChatArea.ERR_NOT_FOUND));
        });
    }

    /** The user as the caller sees it: remark, and contactStatus 5 for friends on both sides and followed subscription accounts, else 1. */
    static SGRpcStructure.User user(Call call, Store.Account a) {
        boolean friends = call.account.contacts.containsKey(a.uid) && (a.contacts.containsKey(call.uid) || a.uid >= Store.ASSISTANT_UID);
        return a.toUser().toBuilder().setAlias(call.account.contacts.getOrDefault(a.uid, "")).setAliasDesp(call.account.aliasDesps.getOrDefault(a.uid, ""))
                .addAllAliasMobile(call.account.aliasMobiles.getOrDefault(a.uid, List.of())).setContactStatus(friends ? 5 : 1).build();
    }

    /** Accounts whose number is among the phone book's entries and who let others find them by it. */
    private static List<Store.Account> matched(Call call, List<String> phoneBook) {
        List<String> numbers = phoneBook.stream().map(n -> n.replaceAll("[^0-9]", "")).toList();
        return call.server.store.accounts().stream().filter(a -> a.uid != call.uid && !a.phone.isEmpty() && a.flag("findMeByPhoneNumberFlag", true)
                && (numbers.contains(a.phone) || numbers.contains(a.langCode + a.phone))).toList();
    }

    /** Tells both users' clients that their contacts changed. */
    private static void changed(StandInServer server, long a, long b) {
        JsonObject json = new JsonObject();
        json.addProperty("contactDataVersion", System.currentTimeMillis());
        ChatArea.notify(server, a, b, CONTACT_CHANGED, json);
        ChatArea.notify(server, b, a, CONTACT_CHANGED, json);
    }
}

package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.common.JoinGroupActivity;
import org.sydetix.dao.contacts.view.AddFriendActivity;
import org.sydetix.dao.dialogs.adapter.ContactActionHelper;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGMediaObject;

import standin.ContactPeer;

/** An invitation link joins the group and opens its chat; a link from someone who left says so. */
public class GroupLinkJoinTest extends ContactsTestBase {

    @Test
    public void invitationJoinsGroupUnlessInviterLeft() throws Exception {
        ContactPeer bob = new ContactPeer(DIR, newPhone(), "Bob");
        ContactPeer cid = new ContactPeer(DIR, newPhone(), "Cid");
        long groupId = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(bob.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().addMemberUid(cid.uid).build())).getGroupId();
        AddFriendActivity chat = Robolectric.buildActivity(AddFriendActivity.class).setup().get();

        ContactActionHelper.getInstance().joinGroupByInvitation(chat, invitation(groupId, bob), bob.uid);
        JoinGroupActivity join = Robolectric.buildActivity(JoinGroupActivity.class, started(chat, "org.sydetix.dao.common.JoinGroupActivity")).setup().get();
        tap(join.findViewById(R.id.btn_join_group_confirm));
        assertEquals(groupId, started(join, "org.sydetix.dao.dialogs.SGChatActivity").getLongExtra("dialogId", 0));
        assertEquals(3, SGGroupChatRpc.GetGroupChatDialogDetailNewResp.parseFrom(bob.send(CmdId.GetGroupChatDialogDetailNewReqCmdId,
                SGGroupChatRpc.GetGroupChatDialogDetailNewReq.newBuilder().setGroupId(groupId).build())).getGroupMemberCount());

        cid.send(CmdId.DeleteAndLeaveGroupChatDialogReqCmdId, SGGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.newBuilder().setGroupId(groupId).build());
        ContactActionHelper.getInstance().joinGroupByInvitation(chat, invitation(groupId, cid), cid.uid);
        assertEquals(chat.getString(R.string.InviterHasQuit), started(chat, "org.sydetix.dao.common.ErrorActivity").getStringExtra("result"));
    }

    private static SGMediaObject.GroupInvitation invitation(long groupId, ContactPeer from) {
        SGMediaObject.GroupInvitation invitation = new SGMediaObject.GroupInvitation();
        invitation.groupUin = groupId;
        invitation.groupTitle = "Bob, Cid";
        invitation.inviteFromUin = from.uid;
        invitation.createTime = System.currentTimeMillis() / 1000;
        return invitation;
    }
}

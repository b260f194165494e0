package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.view.GroupManageActivity;
import org.sydetix.dao.dialogs.view.GroupMemberAuthRecordActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.xlnet.XLNotificationObject;

import standin.ContactPeer;

/** A member is made admin; with join approval on, a join by link waits until an admin agrees; the chat's rows say both. */
public class GroupManageTest extends ContactsTestBase {

    @Test
    public void adminIsAddedAndJoinRequestApproved() throws Exception {
        ContactPeer bob = friend("Bob");
        long groupId = createGroup(bob, friend("Cid"));
        ChatDetailActivity settings = settings(groupId, 3);
        tap(settings.findViewById(R.id.tic_chatdetail_groupmanage));
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, started(settings, "org.sydetix.dao.dialogs.view.GroupManageActivity")).setup().get();

        tap(manage.findViewById(R.id.layout_groupmanage_admin));
        ShadowActivity.IntentForResult request = shadowOf(manage).getNextStartedActivityForResult();
        SelectContactActivity picker = pick(11, groupId, bob);
        await(picker::isFinishing);
        shadowOf(manage).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ListView admins = manage.findViewById(R.id.rv_groupmanage_list);
        assertTrue(((String) admins.getItemAtPosition(admins.getCount() - 1)).contains("Bob"));
        assertTrue(told(bob, groupId, XLNotificationObject.AddGroupChatAdminNotification.constructor));

        ((CompoundButton) manage.findViewById(R.id.switch_groupmanage_verify)).setChecked(true);
        SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId);
        await(() -> detail.groupAuthFlag);
        ContactPeer dan = new ContactPeer(DIR, newPhone(), "Dan");
        SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp joined = SGGroupChatRpc.JoinGroupChatByInvitationLinkNewResp.parseFrom(dan.send(
                CmdId.JoinGroupChatByInvitationLinkNewReqCmdId, SGGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.newBuilder().setGroupId(groupId).setInvitedFromUid(myUid).build()));
        assertTrue(joined.getGroupAuthFlag());

        tap(manage.findViewById(R.id.tv_groupmanage_requests));
        GroupMemberAuthRecordActivity requests = Robolectric.buildActivity(GroupMemberAuthRecordActivity.class, started(manage, "org.sydetix.dao.dialogs.view.GroupMemberAuthRecordActivity")).setup().get();
        RecyclerView list = requests.findViewById(R.id.rv_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Dan", ((TextView) row.itemView.findViewById(R.id.tv_groupmanage_invitelist_name)).getText().toString());
        tap(row.itemView.findViewById(R.id.btn_groupmanage_invitelist_agree));
        await(() -> told(dan, groupId, XLNotificationObject.AddGroupChatUserNotification.constructor));
        View rows = chatRows(groupId);
        await(() -> shows(rows, "You made Bob a group admin") && shows(rows, "You invited Dan to join the group"));
    }
}

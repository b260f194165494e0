package org.sydetix.dao.contacts;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.view.AllMemberListActivity;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;

import standin.ContactPeer;

/** A friend is added to the group and a member removed, as the chat's rows say; the member list shows who is left and finds one by name. */
public class GroupMembersTest extends ContactsTestBase {

    @Test
    public void membersAreAddedRemovedListedAndSearched() throws Exception {
        ContactPeer cid = friend("Cid");
        ContactPeer dan = friend("Dan");
        long groupId = createGroup(friend("Bob"), cid);
        ChatDetailActivity settings = settings(groupId, 3);
        TextView count = settings.findViewById(R.id.tv_chatdetail_allmember);

        SelectContactActivity add = pick(2, groupId, dan);
        await(add::isFinishing);
        assertTrue(told(dan, groupId, XLNotificationObject.AddGroupChatUserNotification.constructor));
        await(() -> count.getText().toString().endsWith("(4)"));

        SelectContactActivity remove = pick(10, groupId, cid);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        await(remove::isFinishing);
        assertTrue(told(cid, groupId, XLNotificationObject.DeleteGroupChatUserAsTargetMemberNotification.constructor));
        View rows = chatRows(groupId);
        await(() -> shows(rows, "You invited Dan to join the group") && shows(rows, "You removed Cid from the group"));

        AllMemberListActivity all = Robolectric.buildActivity(AllMemberListActivity.class, new Intent().putExtra("dialogId", groupId)).setup().get();
        RecyclerView grid = all.findViewById(R.id.rv_allmember_list);
        await(() -> grid.getAdapter().getItemCount() == 3);
        ((EditText) all.findViewById(R.id.et_allmember_search)).setText("da");
        await(() -> grid.getAdapter().getItemCount() == 1);
    }
}

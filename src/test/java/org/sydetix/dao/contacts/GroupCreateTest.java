package org.sydetix.dao.contacts;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.lite.R;
import org.telegram.xlnet.XLNotificationObject;

import standin.ContactPeer;

/** Picking two friends creates a group of three; they are told, my chat's row says whom I invited, and the group's settings list three members. */
public class GroupCreateTest extends ContactsTestBase {

    @Test
    public void pickedFriendsMakeAGroupOfThree() throws Exception {
        ContactPeer bob = friend("Bob");
        ContactPeer cid = friend("Cid");
        long groupId = createGroup(bob, cid);
        assertTrue(told(bob, groupId, XLNotificationObject.AddGroupChatUserNotification.constructor));
        assertTrue(told(cid, groupId, XLNotificationObject.AddGroupChatUserNotification.constructor));
        View rows = chatRows(groupId);
        await(() -> shows(rows, "You invited Bob,Cid to join the group"));

        ChatDetailActivity settings = Robolectric.buildActivity(ChatDetailActivity.class, new Intent().putExtra("dialogId", groupId)).setup().get();
        TextView members = settings.findViewById(R.id.tv_chatdetail_allmember);
        await(() -> members.getText().toString().endsWith("(3)"));
    }
}

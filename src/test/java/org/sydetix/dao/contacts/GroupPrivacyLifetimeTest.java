package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.xlnet.XLNotificationObject;

import standin.ContactPeer;

/** The owner hides member details and turns the group message lifetime on; members are told of the lifetime, and my chat's row says I turned it on. */
public class GroupPrivacyLifetimeTest extends ContactsTestBase {

    @Test
    public void memberDetailsHiddenAndLifetimeOn() throws Exception {
        ContactPeer bob = friend("Bob");
        long groupId = createGroup(bob, friend("Cid"));
        ChatDetailActivity settings = settings(groupId, 3);
        View hide = settings.findViewById(R.id.tcc_chatdetail_private_chat_switch);
        await(() -> hide.getVisibility() == View.VISIBLE);
        tap(hide);
        await(() -> ((SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId)).forbidVisitGroupMember);

        tap(settings.findViewById(R.id.tcc_chatdetail_msg_lifetime));
        await(() -> ((SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId)).msgLifetime > 0);
        assertTrue(((SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId)).msgLifetimeFlag);
        assertEquals(7L * 24 * 3600 * 1000, ((SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(groupId)).msgLifetime);
        assertTrue(told(bob, groupId, XLNotificationObject.TurnOnGroupMessageLifetimeNotification.constructor));
        View rows = chatRows(groupId);
        await(() -> shows(rows, "You turned on message retention"));
    }
}

package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.user.UserInfoActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGPrivateChatRpc;

import standin.ContactPeer;

/**
 * Jobs D2, D4 and D7: a friend request the other user accepts makes both users friends, and the app learns of it;
 * blocking the friend stops their messages.
 */
public class FriendTest extends ContactsTestBase {

    @Test
    public void acceptedRequestMakesFriendsAndBlockingStopsMessages() throws Exception {
        ContactPeer bob = accepted("Bob");
        assertEquals(5, ContactManager.getInstance().getUserByUin(bob.uid).contactStatus);
        SGContactRpc.GetSydetixContactsResp bobs = SGContactRpc.GetSydetixContactsResp.parseFrom(
                bob.send(CmdId.GetSydetixContactsReqCmdId, SGContactRpc.GetSydetixContactsReq.getDefaultInstance()));
        assertEquals(myUid, bobs.getUser(0).getUid());
        assertEquals("Me", bobs.getUser(0).getNickName());
        assertEquals(5, bobs.getUser(0).getContactStatus());

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", bob.uid)).setup().get();
        TextView name = profile.findViewById(R.id.tv_userinfo_name);
        await(() -> "Bob".contentEquals(name.getText()));
        profile.findViewById(R.id.tic_userinfo_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> ContactManager.getInstance().getCachedUser(bob.uid) != null);
        SGPrivateChatRpc.SendPrivateChatMessageResp sent = SGPrivateChatRpc.SendPrivateChatMessageResp.parseFrom(bob.send(CmdId.SendPrivateChatMessageReqCmdId,
                SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(myUid).setLocalId(1).setMsgPostContent("hi").build()));
        assertEquals(ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode(), sent.getErrorCode());
    }
}

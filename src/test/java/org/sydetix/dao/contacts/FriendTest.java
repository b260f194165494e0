package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.dao.user.UserInfoActivity;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGPrivateChatRpc;

import standin.ContactPeer;

/**
 * A friend request the other user accepts makes both users friends, and the app
 * learns of it; the friend's card sent from the profile reaches another friend; blocking the friend
 * stops their messages.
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

        ContactPeer cid = friend("Cid");
        List<LDialog> chats = DialogCenter.getInstance().getDialogList();
        await(() -> chats.stream().anyMatch(d -> d.dialogId == cid.uid && "Cid".equals(d.dialogTitle)));
        tap(profile.findViewById(R.id.tic_userinfo_sendcontactcard));
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView targets = forward.findViewById(R.id.lv_forward);
        for (int i = 0; i < targets.getCount(); i++) {
            if ("Cid".equals(targets.getItemAtPosition(i))) {
                targets.performItemClick(null, i, 0);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_forward_confirm_send).performClick();
        await(() -> received(cid, SGMediaObject.Contact.constructor));

        profile.findViewById(R.id.tic_userinfo_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> ContactManager.getInstance().getCachedUser(bob.uid) != null);
        SGPrivateChatRpc.SendPrivateChatMessageResp sent = SGPrivateChatRpc.SendPrivateChatMessageResp.parseFrom(bob.send(CmdId.SendPrivateChatMessageReqCmdId,
                SGPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(myUid).setLocalId(1).setMsgPostContent("hi").build()));
        assertEquals(ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode(), sent.getErrorCode());
    }

    /** Whether the peer's inbox holds a message of the kind from "Me". */
    private static boolean received(ContactPeer peer, int constructor) {
        try {
            return SGPrivateChatRpc.GetNewMessageResp.parseFrom(peer.send(CmdId.GetNewMessageReqCmdId, SGPrivateChatRpc.GetNewMessageReq.getDefaultInstance()))
                    .getMsgOrDefault(String.valueOf(myUid), SGPrivateChatRpc.DialogMessageList.getDefaultInstance()).getDialogMessageList().stream()
                    .anyMatch(m -> m.getSenderCategory() == 0 && m.getMediaConstructor() == constructor);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

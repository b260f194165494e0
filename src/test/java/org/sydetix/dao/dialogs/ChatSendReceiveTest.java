package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.adapter.MessageMenuClickHandler;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;
import org.telegram.sgnet.SGUserRpc;

/**
 * Text both ways (with an @mention in a group), typing, a reply and the blank-input rule of the chat screen,
 * in one app session (a Robolectric app restarted for a further test does not get its socket
 * session back).
 */
public class ChatSendReceiveTest extends ChatTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void textGoesBothWaysTypingShowsRepliesAndBlankInputSendsNothing() throws Exception {
        SGChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.send_edt);
        input.setText("   ");
        chat.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("   ", input.getText().toString());
        assertFalse(shows(chat.findViewById(R.id.chat_list), "   "));

        input.setText("hello bob");
        chat.findViewById(R.id.send_btn).performClick();
        SGRpcStructure.DialogMessage got = bobReceives();
        assertEquals(me, got.getSrcId());
        assertEquals("hello bob", decrypt(got.getMsgPostContent()));
        assertEquals("", input.getText().toString());
        await(() -> shows(chat.findViewById(R.id.chat_list), "hello bob"));

        long bobMsgId = bobSends("hi from bob");
        await(() -> shows(chat.findViewById(R.id.chat_list), "hi from bob"));
        assertEquals("hi from bob", DialogCenter.getInstance().getOrCreateDialog(bob.uid).topMessagePostContent);

        bob.send(CmdId.StartTypingPrivateChatReqCmdId, SGPrivateChatRpc.StartTypingPrivateChatReq.newBuilder().setDestId(me).build());
        await(() -> chat.findViewById(R.id.title_loading_bar).getVisibility() == View.VISIBLE);

        Field field = SGChatActivity.class.getDeclaredField("messages");
        field.setAccessible(true);
        LMessage bobs = null;
        for (LMessage m : (List<LMessage>) field.get(chat)) {
            bobs = m.msgId == bobMsgId ? m : bobs;
        }
        new MessageMenuClickHandler(chat, bobs, new MessageMenuBuilder(chat)).onItemClick(0, LocaleManager.getLocalizedString("Reply", R.string.Reply));
        input.setText("a reply");
        chat.findViewById(R.id.send_btn).performClick();
        got = bobReceives();
        assertTrue(got.getReplyFlag());
        assertEquals(bobMsgId, got.getMsgIdReferenced());
        assertEquals("a reply", decrypt(got.getMsgPostContent()));

        // In a group, "@" opens the member picker; the picked member is mentioned in the text and in the mention list
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Bob").build());
        long group = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(bob.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().addMemberUid(me).build())).getGroupId();
        await(() -> DialogCenter.getInstance().getDialog(group) != null && DialogCenter.getInstance().getDialog(group).groupFlag);
        await(() -> ((SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(group)).members.containsKey(bob.uid));
        SGChatActivity groupChat = Robolectric.buildActivity(SGChatActivity.class, new Intent().putExtra("dialogId", group)).setup().get();
        EditText groupInput = groupChat.findViewById(R.id.send_edt);
        groupInput.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(groupChat).getNextStartedActivityForResult();
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, new Intent(pick.intent)).setup().get();
        ListView members = picker.findViewById(R.id.lv_contact_select_list);
        await(() -> members.getCount() == 2);
        for (int i = 0; i < members.getCount(); i++) {
            if (((GroupMember) members.getItemAtPosition(i)).memberUid == bob.uid) {
                members.performItemClick(null, i, 0);
            }
        }
        shadowOf(groupChat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        groupInput.append("look");
        assertEquals("@Bob  look", groupInput.getText().toString());
        FutureTask<SGRpcStructure.BriefDialogMessage> pushed = new FutureTask<>(() -> {
            while (true) {
                SGRpcStructure.BriefDialogMessage m = SGPrivateChatRpc.NewMessagePushResp.parseFrom(bob.push(CmdId.NewMessagePushRespCmdId)).getMsgMap().get(String.valueOf(group));
                if (m != null) {
                    return m;
                }
            }
        });
        new Thread(pushed).start();
        groupChat.findViewById(R.id.send_btn).performClick();
        await(pushed::isDone);
        assertTrue(pushed.get().getAtFlag());
    }
}

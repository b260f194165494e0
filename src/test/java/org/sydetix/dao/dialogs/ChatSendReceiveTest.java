package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.adapter.MessageMenuClickHandler;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

/**
 * C2, N2, C9 (typing), C3 and the blank-input rule of the chat screen, in one app session (a Robolectric
 * app restarted for a further test does not get its socket session back).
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
    }
}

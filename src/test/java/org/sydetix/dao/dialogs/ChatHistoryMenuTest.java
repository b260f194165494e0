package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.sydetix.account.DialogCenter;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGContactRpc;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGUserRpc;

/** History paging, copy / delete / multi-select delete, recall both ways (the row tells who recalled), resend, in one app session. */
public class ChatHistoryMenuTest extends ChatTestBase {

    @Test
    public void pagesHistoryCopiesDeletesRecallsAndResends() throws Exception {
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Bob").build());
        long first = bobSends("m0");
        await(() -> "m0".equals(DialogCenter.getInstance().getOrCreateDialog(bob.uid).topMessagePostContent));
        for (int i = 1; i < 25; i++) { // each arrives before the next is sent
            String sent = "m" + i;
            bobSends(sent);
            await(() -> sent.equals(DialogCenter.getInstance().getOrCreateDialog(bob.uid).topMessagePostContent));
        }
        SGChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        await(() -> shows(list, "m24"));
        assertNull(message(chat, "m0"));
        list.scrollBy(0, -100000);
        await(() -> message(chat, "m0") != null);
        assertEquals(25, messages(chat).size());
        // Opened at m0, older than the first page, the chat pages back to it; opened at m20, it stays where older history puts it
        ActivityController<SGChatActivity> at = Robolectric.buildActivity(SGChatActivity.class,
                new Intent(chat.getIntent()).putExtra(SGChatActivity.startMsgIdKey, message(chat, "m0").getId())).setup();
        await(() -> shows(at.get().findViewById(R.id.chat_list), "m0"));
        at.pause().stop().destroy();
        ActivityController<SGChatActivity> at20 = Robolectric.buildActivity(SGChatActivity.class,
                new Intent(chat.getIntent()).putExtra(SGChatActivity.startMsgIdKey, message(chat, "m20").getId())).setup();
        RecyclerView list20 = at20.get().findViewById(R.id.chat_list);
        await(() -> shows(list20, "m20"));
        list20.scrollBy(0, -100000);
        await(() -> message(at20.get(), "m0") != null && shows(list20, "m5"));
        at20.pause().stop().destroy();

        menu(chat, "m3", LocaleManager.getLocalizedString("Copy", R.string.Copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("m3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(chat, "m4", LocaleManager.getLocalizedString("Delete", R.string.Delete));
        await(() -> message(chat, "m4") == null);
        menu(chat, "m5", LocaleManager.getLocalizedString("Multiple", R.string.Multiple));
        row(chat, "m6").performClick();
        chat.findViewById(R.id.image_more_delete).performClick();
        tapInDialog(LocaleManager.getLocalizedString("OK", R.string.Delete));
        await(() -> message(chat, "m5") == null && message(chat, "m6") == null);
        assertNotNull(message(chat, "m7"));

        bob.send(CmdId.RecallPrivateChatMessageReqCmdId, SGPrivateChatRpc.RecallPrivateChatMessageReq.newBuilder().setDestId(me).setMsgId(first).build());
        await(() -> message(chat, "m0") == null);
        assertTrue(rowShows(chat, first, "Bob recalled a message"));

        EditText input = chat.findViewById(R.id.send_edt);
        input.setText("take it back");
        chat.findViewById(R.id.send_btn).performClick();
        bobReceives(0);
        await(() -> message(chat, "take it back") != null && message(chat, "take it back").sendState == 1);
        long mine = message(chat, "take it back").msgId;
        menu(chat, "take it back", LocaleManager.getLocalizedString("Recall", R.string.Recall));
        assertEquals(RECALL, bobReceives(1).getMediaConstructor());
        await(() -> message(chat, "take it back") == null);
        assertTrue(rowShows(chat, mine, "You recalled a message"));

        bob.send(CmdId.BlockContactsReqCmdId, SGContactRpc.BlockContactsReq.newBuilder().setContactUid(me).setBlockFlag(true).build());
        input.setText("try again");
        chat.findViewById(R.id.send_btn).performClick();
        await(() -> message(chat, "try again") != null && message(chat, "try again").sendState == 2);
        bob.send(CmdId.BlockContactsReqCmdId, SGContactRpc.BlockContactsReq.newBuilder().setContactUid(me).setBlockFlag(false).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(chat, "try again").findViewById(R.id.image_state).performClick();
        assertEquals("try again", decrypt(bobReceives(0).getMsgPostContent()));
        await(() -> message(chat, "try again").sendState == 1);
    }

    static final int RECALL = 1610678290;

    /** Whether the row of the message with the id shows the text, the list scrolled to it. */
    static boolean rowShows(SGChatActivity chat, long msgId, String text) {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; i < messages(chat).size(); i++) {
            if (messages(chat).get(i).msgId == msgId) {
                list.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shows(list, text);
    }
}

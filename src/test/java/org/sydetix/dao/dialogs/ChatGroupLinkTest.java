package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;
import org.telegram.sgnet.SGUserRpc;

/** A group event (added to a group, the row says by whom), message detail in a small group, a link opening the in-app browser. */
public class ChatGroupLinkTest extends ChatTestBase {

    @Test
    public void groupEventsApplyDetailOpensAndLinkOpensBrowser() throws Exception {
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Bob").build());
        long group = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(bob.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().addMemberUid(me).build())).getGroupId();
        await(() -> DialogCenter.getInstance().getDialog(group) != null && DialogCenter.getInstance().getDialog(group).groupFlag);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SGChatActivity.class).putExtra("dialogId", group);
        SGChatActivity groupChat = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        await(() -> shows(groupChat.findViewById(R.id.chat_list), "Bob invited you to join the group"));
        ((EditText) groupChat.findViewById(R.id.send_edt)).setText("who read this");
        groupChat.findViewById(R.id.send_btn).performClick();
        await(() -> message(groupChat, "who read this") != null && message(groupChat, "who read this").sendState == 1);
        menu(groupChat, "who read this", groupChat.getString(R.string.Detail));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(groupChat).getNextStartedActivity()).setup().get();
        await(() -> shows(detail.findViewById(R.id.container_msg_detail_cell), "who read this"));
        assertTrue(detail.findViewById(R.id.container_msg_detail_status) != null);

        bobSends("see https://example.org/a");
        SGChatActivity chat = openChat();
        await(() -> shows(chat.findViewById(R.id.chat_list), "see https://example.org/a"));
        TextView text = (TextView) cellText(chat, "see https://example.org/a");
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals("https://example.org/a", page.getStringExtra("key.url"));
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://example.org/a", shadowOf((WebView) browser.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}

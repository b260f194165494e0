package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.account.DialogCenter;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGGroupChatRpc;

/** In a group, once a member reads the message, its detail lists the member as a reader. */
public class ChatGroupReadByTest extends ChatTestBase {

    @Test
    public void readerIsListedInDetail() throws Exception {
        long group = SGGroupChatRpc.CreateGroupChatDialogResp.parseFrom(bob.send(CmdId.CreateGroupChatDialogReqCmdId,
                SGGroupChatRpc.CreateGroupChatDialogReq.newBuilder().addMemberUid(me).build())).getGroupId();
        await(() -> DialogCenter.getInstance().getDialog(group) != null && DialogCenter.getInstance().getDialog(group).groupFlag);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SGChatActivity.class).putExtra("dialogId", group);
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.send_edt)).setText("read me");
        chat.findViewById(R.id.send_btn).performClick();
        await(() -> message(chat, "read me") != null && message(chat, "read me").sendState == 1);

        bob.send(CmdId.SendGroupChatReadAckReqCmdId, SGGroupChatRpc.SendGroupChatReadAckReq.newBuilder().addGroupChatMessage(SGGroupChatRpc.GroupChatMessage
                .newBuilder().setGroupId(group).setUserId(me).addMsgId(message(chat, "read me").msgId)).build());
        await(() -> message(chat, "read me").statusDetailJson != null);
        menu(chat, "read me", chat.getString(R.string.Detail));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView readers = detail.findViewById(R.id.rv_msg_detail_group_read_list);
        await(() -> readers != null && readers.getAdapter() != null);
        assertEquals(1, readers.getAdapter().getItemCount());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_msg_detail_group_read_empty).getVisibility());
    }
}

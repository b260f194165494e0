package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

import standin.StandInClient;

/** Typing and read receipts both ways, a contact card, forwarding one by one and merged, in one app session. */
public class ChatForwardReceiptsTest extends ChatTestBase {
    static final int READ_ACK = 1610678285;

    @Test
    public void receiptsTypingCardAndForwardsReachTheOtherSide() throws Exception {
        StandInClient carol = newUser();
        sends(carol, "hi from carol");
        await(() -> DialogCenter.getInstance().getDialog(carol.uid) != null && DialogCenter.getInstance().getUser(carol.uid) != null);
        SGChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.send_edt);
        input.setText("read me");
        assertEquals(me, SGPrivateChatRpc.StartTypingPrivateChatMessagePushResp.parseFrom(bob.push(CmdId.StartTypingPrivateChatMessagePushRespCmdId)).getDestId());
        chat.findViewById(R.id.send_btn).performClick();
        long mine = bobReceives(0).getMsgId();
        bob.send(CmdId.SendPrivateChatReadAckReqCmdId, SGPrivateChatRpc.SendPrivateChatReadAckReq.newBuilder()
                .addChatMessage(SGPrivateChatRpc.ChatMessage.newBuilder().setDestId(me).addMsgId(mine)).build());
        await(() -> message(chat, "read me").otherReadFlag);

        long bobs = bobSends("did you read");
        SGRpcStructure.DialogMessage ack = bobReceives(1);
        while (ack.getMediaConstructor() != READ_ACK) {
            ack = bobReceives(1);
        }
        assertTrue(ack.getMsgPreContent().contains(String.valueOf(bobs)));
        // A message that comes while the chat is paused is read only when it shows again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
        long away = bobSends("while away");
        await(() -> message(chat, "while away") != null);
        Thread.sleep(1000);
        assertTrue(DialogCenter.getInstance().getDialog(bob.uid).unreadCount > 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
        do {
            ack = bobReceives(1);
        } while (ack.getMediaConstructor() != READ_ACK);
        assertTrue(ack.getMsgPreContent().contains(String.valueOf(away)));

        chat.plusAddClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View card = cellAction(chat.findViewById(R.id.frame_layout), LocaleManager.getLocalizedString("ContactCard", R.string.ContactCard));
        card.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(30, pick.requestCode);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", carol.uid));
        SGRpcStructure.DialogMessage got = bobReceives(0);
        assertEquals(SGMediaObject.Contact.constructor, got.getMediaConstructor());
        assertTrue(decrypt(got.getMediaAttribute()).contains(String.valueOf(carol.uid)));

        menu(chat, "did you read", LocaleManager.getLocalizedString("Forward", R.string.Forward));
        forwardTo(shadowOf(chat).getNextStartedActivity(), carol);
        assertEquals("did you read", decrypt(carol, receives(carol, 0).getMsgPostContent()));

        menu(chat, "read me", LocaleManager.getLocalizedString("Multiple", R.string.Multiple));
        row(chat, "did you read").performClick();
        chat.findViewById(R.id.image_more_resend).performClick();
        tapInDialog(chat.getString(R.string.MergeForward));
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        forwardTo(shadowOf(chat).getNextStartedActivity(), carol);
        assertEquals(SGMediaObject.ChatRecord.constructor, receives(carol, 0).getMediaConstructor());
    }

    /** Picks the user's chat on the forward screen and sends. */
    @SuppressWarnings("unchecked")
    static void forwardTo(Intent intent, StandInClient user) throws Exception {
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        Field field = ForwardActivity.class.getDeclaredField("shown");
        field.setAccessible(true);
        List<LDialog> shown = (List<LDialog>) field.get(forward);
        ListView list = forward.findViewById(R.id.lv_forward);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).dialogId == user.uid) {
                list.performItemClick(null, i, 0);
            }
        }
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_forward_confirm_send).performClick();
    }

    static void dump(View v, String p) {
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), p + "  ");
    }

    /** The clickable view around the label. */
    static View cellAction(View root, String label) {
        View view = find(root, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}

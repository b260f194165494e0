package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.setting.FeedBackActivity;
import org.sydetix.lite.R;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGUserRpc;

/** Mute, pin, report and clear history, and burn-after-reading and screenshot notice (Bob's screenshot shows as a row), from the chat's settings screen. */
public class ChatSettingsTest extends ChatTestBase {

    @Test
    public void settingsReachTheServerAndClearHistoryEmptiesTheChat() throws Exception {
        bob.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName("Bob").build());
        SGChatActivity chat = openChat();
        bobSends("before clearing");
        await(() -> shows(chat.findViewById(R.id.chat_list), "before clearing"));
        shadowOf(chat).clickMenuItem(R.id.toolbar_right_icon);
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(bob.uid);

        click(detail, R.id.tcc_chatdetail_mute);
        await(() -> serverDialog().get("mute").getAsBoolean());
        assertTrue(dialog.muteFlag);
        click(detail, R.id.tcc_chatdetail_stickytop);
        assertTrue(dialog.stickyFlag);
        await(() -> serverDialog().get("sticky").getAsBoolean());
        click(detail, R.id.tcc_chatdetail_screenshot);
        await(() -> serverDialog().get("screenshot").getAsBoolean());
        bob.send(CmdId.TakePrivateChatScreenshotReqCmdId, SGPrivateChatRpc.TakePrivateChatScreenshotReq.newBuilder().setDestId(me).build());
        await(() -> shows(chat.findViewById(R.id.chat_list), "Bob took a screenshot"));
        click(detail, R.id.tcc_chatdetail_burnafterread);
        await(() -> serverDialog().get("burn").getAsBoolean());
        assertEquals(10000, serverDialog().get("burnTime").getAsLong());
        await(() -> dialog.burnAfterReadingFlag && dialog.takeScreenshotFlag);
        ((EditText) chat.findViewById(R.id.send_edt)).setText("read once");
        chat.findViewById(R.id.send_btn).performClick();
        await(() -> message(chat, "read once") != null && message(chat, "read once").burnAfterReadingFlag);

        click(detail, R.id.tic_chatdetail_report);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(String.valueOf(bob.uid), report.getStringExtra("feed_back_extra"));

        click(detail, R.id.tic_chatdetail_clearhistory);
        tapInDialog(detail.getString(R.string.OK));
        await(() -> MessageStore.getInstance().getMessagesPage(bob.uid, 10).isEmpty());
        await(() -> serverAccount().getAsJsonArray("inbox").asList().stream().noneMatch(e -> e.getAsString().startsWith(bob.uid + " ")));
        await(() -> messages(chat).isEmpty() && !shows(chat.findViewById(R.id.chat_list), "before clearing"));
    }

    static void click(ChatDetailActivity detail, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app user's settings of the dialog with Bob, as the stand-in keeps them. */
    static JsonObject serverDialog() {
        JsonObject d = serverAccount().getAsJsonObject("dialogs").getAsJsonObject(String.valueOf(bob.uid));
        return d == null ? new JsonObject() : d;
    }

    /** The app user's account, as the stand-in keeps it. */
    static JsonObject serverAccount() {
        try {
            for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(Files.readString(DIR.resolve("store.json")))
                    .getAsJsonObject().getAsJsonObject("accounts").entrySet()) {
                if (e.getValue().getAsJsonObject().get("uid").getAsLong() == me) {
                    return e.getValue().getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no account " + me);
    }
}

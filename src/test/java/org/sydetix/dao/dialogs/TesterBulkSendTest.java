package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.sydetix.lite.R;
import org.sydetix.tester.TestMsgSendActivity;
import org.sydetix.tester.TestMsgServer;
import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGPrivateChatRpc;
import org.telegram.sgnet.SGRpcStructure;

/** The tester screen sends numbered test messages to a dialog in a background round. */
public class TesterBulkSendTest extends ChatTestBase {

    @Test
    public void testerSendsNumberedMessagesToTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TestMsgServer.class).putExtra("dialogId", bob.uid);
        TestMsgServer server = Robolectric.buildService(TestMsgServer.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TestMsgServer.class), server.onBind(intent));
        TestMsgSendActivity tester = Robolectric.buildActivity(TestMsgSendActivity.class, new Intent().putExtra("dialogId", bob.uid)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // empty number fields leave the screen open instead of crashing it
        tester.findViewById(R.id.btn_setup).performClick();
        assertFalse(tester.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) tester.findViewById(R.id.et_send_interval)).setText("0");
        ((EditText) tester.findViewById(R.id.et_send_times)).setText("1");
        ((CheckBox) tester.findViewById(R.id.cb_text)).setChecked(true);
        ((EditText) tester.findViewById(R.id.et_start_num)).setText("1");
        ((EditText) tester.findViewById(R.id.et_end_num)).setText("4");
        tester.findViewById(R.id.btn_setup).performClick();
        assertTrue(tester.isFinishing());

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && texts.size() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts = bobsInbox();
        }
        // each message goes out on its own, so they may reach the server in any order
        Collections.sort(texts);
        assertEquals(Arrays.asList("1", "2", "3"), texts);
    }

    private List<String> bobsInbox() throws Exception {
        List<String> texts = new ArrayList<>();
        for (SGRpcStructure.DialogMessage m : SGPrivateChatRpc.GetNewMessageResp.parseFrom(bob.send(CmdId.GetNewMessageReqCmdId,
                SGPrivateChatRpc.GetNewMessageReq.newBuilder().setRows(50).build())).getMsgOrDefault(String.valueOf(me),
                SGPrivateChatRpc.DialogMessageList.getDefaultInstance()).getDialogMessageList()) {
            texts.add(decrypt(m.getMsgPostContent()));
        }
        return texts;
    }
}

package org.sydetix.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.applog.DialogMessageProcessor;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceivedMessageStoreTest {
    private static final long ME = 1001L;
    private static final long PEER = 2002L;
    private static long account = 500L;

    @Before
    public void openStore() {
        SGApplication.appContext = RuntimeEnvironment.getApplication();
        MessageStore.getInstance().initialize(RuntimeEnvironment.getApplication(), account++);
        DialogCenter.getInstance().clearAll();
        User sender = new User();
        sender.uin = PEER;
        sender.nickName = "Ann";
        MessageStore.getInstance().saveUser(sender);
        receive(7L, "hello");
        receive(8L, "second");
        DialogCenter.getInstance().clearAll();
    }

    private static void receive(long msgId, String text) {
        LMessage message = new LMessage();
        message.dialogId = PEER;
        message.msgId = msgId;
        message.localId = msgId;
        message.srcUin = PEER;
        message.destUin = ME;
        message.msgCategory = 1;
        message.msgPostContent = text;
        message.msgSendTime = 1000L * msgId;
        List<LMessage> batch = new ArrayList<>();
        batch.add(message);
        MessageStore.getInstance().saveMessages(batch);
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(PEER);
        DialogMessageProcessor.updateDialogTop("test", dialog, message, 1, (byte) 0, msgId == 7L);
    }

    @Test
    public void receivedMessagesTheirDialogAndSenderAreReadBack() {
        LDialog dialog = DialogCenter.getInstance().getDialog(PEER);
        assertEquals(2, dialog.unreadCount);
        assertEquals(8L, dialog.topMsgLocalId);
        assertEquals("second", dialog.topMessagePostContent);
        assertEquals("hello", MessageStore.getInstance().getMessage(7L).msgPostContent);
        assertEquals("Ann", DialogCenter.getInstance().getUser(PEER).name);
        assertEquals("Ann", DialogCenter.getInstance().getDisplayName(PEER, PEER));
    }

    @Test
    public void aMessageSavedAgainAfterAStateChangeReadsBackUnchanged() {
        LMessage message = new LMessage();
        message.dialogId = PEER;
        message.localId = 9L;
        message.msgPostContent = "2024";
        MessageStore.getInstance().saveNewMessage(message);
        message.readState = 1;
        MessageStore.getInstance().saveNewMessage(message);
        assertEquals("2024", MessageStore.getInstance().getMessageByLocalId(9L).msgPostContent);
    }

    @Test
    public void clearingHistoryKeepsTheDialogAndDeletingItHidesIt() {
        DialogCenter.getInstance().deleteDialog(PEER, 2);
        DialogCenter.getInstance().clearAll();
        LDialog cleared = DialogCenter.getInstance().getDialog(PEER);
        assertEquals(0, cleared.unreadCount);
        assertEquals(0L, cleared.topMsgLocalId);
        assertNull(MessageStore.getInstance().getMessage(8L));

        DialogCenter.getInstance().deleteDialog(PEER, 1);
        DialogCenter.getInstance().clearAll();
        assertNull(DialogCenter.getInstance().getDialog(PEER));
        assertTrue(MessageStore.getInstance().getDialogs().isEmpty());
    }
}

package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import app.net.endpoint.NettyEndpoint;

import org.junit.Test;
import org.sydetix.account.MessageStore;
import org.sydetix.foundation.db.greendao.bean.LMessage;

/** Opening a chat removes its read burn-after-reading messages whose time is up, and keeps the rest. */
public class BurnAfterReadingCleanupTest extends ChatTestBase {

    @Test
    public void aReadBurnMessagePastItsTimeIsRemovedWhenTheChatOpens() throws Exception {
        long now = NettyEndpoint.getInstance().getServerTimeMillis();
        List<LMessage> stored = new ArrayList<>();
        long[] readingTimes = {now - 1000, now + 600_000, 0};
        for (int i = 0; i < readingTimes.length; i++) {
            LMessage m = new LMessage();
            m.localId = now + i;
            m.msgId = now + i;
            m.dialogId = bob.uid;
            m.srcUin = bob.uid;
            m.destUin = me;
            m.msgPostContent = "m" + i;
            m.msgSendTime = now - 5000 + i;
            m.readState = 1;
            m.receiveState = 1;
            m.burnAfterReadingFlag = readingTimes[i] != 0;
            m.msgReadingTime = readingTimes[i];
            stored.add(m);
        }
        MessageStore.getInstance().saveMessages(stored);

        SGChatActivity chat = openChat();
        await(() -> messages(chat).size() == 2);
        assertEquals(now + 1, messages(chat).get(0).localId);
        assertEquals(2, MessageStore.getInstance().getMessagesPage(bob.uid, 10).size());
    }
}

package org.sydetix.base.push;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import app.net.endpoint.NettyEndpoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.sydetix.account.MessageStore;
import org.sydetix.applog.MessageCleanupTask;
import org.sydetix.foundation.db.greendao.bean.LMessage;

/** N7: the message-lifetime cleanup removes a dialog's messages older than its lifetime and keeps the rest. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageLifetimeCleanupTest {

    @Test
    public void messagesOlderThanTheLifetimeAreRemoved() {
        MessageStore.getInstance().initialize(RuntimeEnvironment.getApplication(), 4242L);
        long dialogId = 880001L;
        long now = NettyEndpoint.getInstance().getServerTimeMillis();
        List<LMessage> messages = new ArrayList<>();
        long[] ages = {7_200_000L, 5_000_000L, 60_000L};
        for (int i = 0; i < ages.length; i++) {
            LMessage m = new LMessage();
            m.localId = 1000 + i;
            m.msgId = 2000 + i;
            m.dialogId = dialogId;
            m.msgPostContent = "m" + i;
            m.msgSendTime = now - ages[i];
            m.undisposedFlag = true;
            messages.add(m);
        }
        MessageStore.getInstance().saveMessages(messages);

        new MessageCleanupTask(dialogId, 3_600_000L).run();

        List<LMessage> left = MessageStore.getInstance().getUndisposedMessages(dialogId);
        assertEquals(1, left.size());
        assertEquals(1002L, left.get(0).localId);
    }
}

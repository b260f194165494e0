package org.sydetix.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.display.MediaFileManager;
import app.net.endpoint.NettyEndpoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.sydetix.account.MessageStore;
import org.sydetix.applog.MessageCleanupTask;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import standin.StandInTests;

/** The message-lifetime cleanup removes a dialog's messages older than its lifetime and keeps the rest. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageLifetimeCleanupTest {

    /** SGApplication is created again for each test in one process; its DNS task may run once per process. */
    @Before
    public void allowDnsTaskAgain() throws Exception {
        StandInTests.allowDnsTaskAgain();
    }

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

    @Test
    public void anOldVoiceClipIsRemovedAndANewerOneKept() {
        MessageStore.getInstance().initialize(RuntimeEnvironment.getApplication(), 4242L);
        long dialogId = 880002L;
        long now = NettyEndpoint.getInstance().getServerTimeMillis();
        List<LMessage> messages = new ArrayList<>();
        long[] ages = {7_200_000L, 60_000L};
        String[] paths = new String[ages.length];
        for (int i = 0; i < ages.length; i++) {
            LMessage m = new LMessage();
            m.localId = 3000 + i;
            m.msgId = 4000 + i;
            m.dialogId = dialogId;
            m.mediaFlag = true;
            m.msgSendTime = now - ages[i];
            messages.add(m);
            LFile clip = new LFile();
            clip.msgLocalId = m.localId;
            clip.dialogId = dialogId;
            clip.category = 2;
            clip.smallKey = "clip" + i;
            MessageStore.getInstance().saveFile(clip);
            paths[i] = MediaFileManager.getInstance().getFilePath(dialogId, 2, clip.smallKey);
            FileUtils.writeString(paths[i], "voice", false);
        }
        MessageStore.getInstance().saveMessages(messages);

        new MessageCleanupTask(dialogId, 3_600_000L).run();

        assertFalse(new File(paths[0]).exists());
        assertTrue(new File(paths[1]).exists());
    }
}

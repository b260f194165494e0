package org.sydetix.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.xlnet.XLNotificationObject;

/** A group rename notice renames the dialog even when an earlier notice left the group's detail cached. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GroupRenameNoticeTest {

    @Test
    public void renameAfterTheDetailIsCachedKeepsTheNewTitle() {
        MessageStore.getInstance().initialize(RuntimeEnvironment.getApplication(), 4343L);
        long groupId = 10000000123L;
        LDialog dialog = DialogCenter.getInstance().getOrCreateDialog(groupId);
        dialog.groupFlag = true;
        dialog.dialogTitle = "Old";
        DialogCenter.getInstance().saveDialog(dialog);
        DialogCenter.getInstance().getDetail(groupId);

        XLNotificationObject.UpdateGroupChatTitleNotification rename = new XLNotificationObject.UpdateGroupChatTitleNotification();
        rename.setNewTitle("New");
        rename.handleNotification(groupId);

        assertEquals("New", DialogCenter.getInstance().getDialog(groupId).dialogTitle);
        assertEquals("New", MessageStore.getInstance().getDialog(groupId).dialogTitle);
    }
}

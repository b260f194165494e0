package org.sydetix.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.lite.R;

/** A dialog is pinned, muted and deleted from its long-press menu, here and on the server. */
public class ChatListMenuTest extends MainScreenTestBase {

    @Test
    public void dialogIsPinnedMutedAndDeletedFromItsMenu() throws Exception {
        long id = pick(chatList(), 1);
        await(() -> dialog(id).get("sticky").getAsBoolean());
        pick(chatList(), 2);
        await(() -> dialog(id).get("mute").getAsBoolean());
        pick(chatList(), 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> store().getAsJsonObject("accounts").getAsJsonObject("86-" + ME).getAsJsonObject("dialogs").size() == 1);
        assertEquals(1, chatList().getAdapter().getItemCount());
    }
}

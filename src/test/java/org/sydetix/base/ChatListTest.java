package org.sydetix.base;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.sydetix.lite.R;

/** Job B1: after login the main screen opens on the chat list with the server's dialogs. */
public class ChatListTest extends MainScreenTestBase {

    @Test
    public void mainScreenOpensOnChatListWithServerDialogs() {
        assertEquals(2, chatList().getAdapter().getItemCount());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main_view)).getCurrentItem());
    }
}

package org.sydetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.sydetix.lite.R;

/** After login the main screen opens on the chat list with the server's dialogs, its tab titled in full. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatListTest extends MainScreenTestBase {

    @Test
    public void mainScreenOpensOnChatListWithServerDialogs() {
        assertEquals(2, chatList().getAdapter().getItemCount());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main_view)).getCurrentItem());
        TextView tab = main.findViewById(R.id.tab_title);
        assertTrue(tab.getWidth() >= tab.getPaint().measureText(tab.getText().toString()));
    }
}

package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.sydetix.foundation.emoji.EmojiItem;
import org.sydetix.foundation.emoji.ui.RecentEmojiStore;
import org.sydetix.foundation.recentexpression.RecentExpressionCache;
import org.sydetix.lite.R;

/**
 * An emoji picked from the chat's emoji panel goes into the message, shows in the
 * recent tab and is sent.
 */
public class ChatEmojiPickTest extends ChatTestBase {

    @Test
    public void pickedEmojiIsTypedShownInRecentTabAndSent() throws Exception {
        SGChatActivity chat = openChat();
        EmojiItem earlier = new EmojiItem("[大笑]", 0);
        RecentExpressionCache.getInstance(chat).save(0, earlier).blockingFirst();
        chat.findViewById(R.id.inputbox_emoji).performClick();
        // the recent tab appends its saved emoji 500 ms after it is built
        await(() -> RecentEmojiStore.recentEmojis.contains(earlier));
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.frame_layout)).getChildAt(0);
        ViewGroup tabs = (ViewGroup) panel.getChildAt(1);
        tabs.getChildAt(1).performClick();
        await(() -> count(panel, "[微笑]") == 1);
        find(panel, "[微笑]").performClick();
        EditText input = chat.findViewById(R.id.send_edt);
        assertEquals("[微笑]", input.getText().toString());
        tabs.getChildAt(0).performClick();
        await(() -> count(panel, "[微笑]") == 2);

        chat.findViewById(R.id.send_btn).performClick();
        assertEquals("[微笑]", decrypt(bobReceives().getMsgPostContent()));
    }

    private static int count(View view, String text) {
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }
}

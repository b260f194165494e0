package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.LocaleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.collection.CollectionActivity;
import org.sydetix.lite.R;

/**
 * A received message is saved to favourites from its menu, and that favourite,
 * picked from the favourites screen the attach menu opens, is sent into the chat.
 */
public class ChatFavouriteSendTest extends ChatTestBase {

    @Test
    public void messageSavedFromItsMenuIsSentBackFromFavourites() throws Exception {
        SGChatActivity chat = openChat();
        bobSends("keep this note");
        await(() -> shows(chat.findViewById(R.id.chat_list), "keep this note"));
        menu(chat, "keep this note", LocaleManager.getLocalizedString("collection", R.string.collection));
        tapInDialog(chat.getString(R.string.Known));
        await(() -> MessageStore.getInstance().getCollectionsByKey("keep this note").size() == 1);

        Intent pick = new Intent(chat, CollectionActivity.class).putExtra("isOnlyForward", true);
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class, pick).setup().get();
        RecyclerView list = favourites.findViewById(R.id.listView);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        tapInDialog(LocaleManager.getString2(R.string.OK));

        assertEquals("keep this note", decrypt(bobReceives().getMsgPostContent()));
        assertTrue(favourites.isFinishing());
    }
}

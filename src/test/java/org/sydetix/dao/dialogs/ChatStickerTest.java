package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.chat.display.LocaleManager;
import app.chat.display.MediaFileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sydetix.account.MessageStore;
import org.sydetix.dao.collection.CollectionSearchActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.adapter.MessageMenuClickHandler;
import org.sydetix.dao.expression.ExpressionCache;
import org.sydetix.dao.expression.GifEmojiFragment;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;

/**
 * An image is saved as a sticker from its message menu and sent
 * from the sticker tab of the chat's emoji panel, then saved to favourites from the same menu and
 * found under the Photo category.
 */
public class ChatStickerTest extends ChatTestBase {

    @Test
    public void imageSavedAsStickerIsSentFromTheStickerTab() throws Exception {
        SGChatActivity chat = openChat();
        LMessage image = new LMessage();
        image.dialogId = bob.uid;
        image.mediaFlag = true;
        image.mediaConstructor = SGMediaObject.Image.constructor;
        image.mediaAttribute = "{\"originalObjectKey\":\"sticker_orig\",\"width\":40,\"height\":40}";
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", new File(MediaFileManager.getInstance().getFilePath(bob.uid, 0, "sticker_orig")));
        new MessageMenuClickHandler(chat, image, new MessageMenuBuilder(chat))
                .onItemClick(0, LocaleManager.getLocalizedString("SaveExpression", R.string.SaveExpression));
        await(() -> ExpressionCache.getInstance().getExpressions("gif_category") != null
                && ExpressionCache.getInstance().getExpressions("gif_category").size() == 1);

        chat.findViewById(R.id.inputbox_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.frame_layout)).getChildAt(0);
        ViewGroup tabs = (ViewGroup) panel.getChildAt(1);
        tabs.getChildAt(2).performClick();
        await(() -> stickers(chat) != null && stickers(chat).findViewHolderForAdapterPosition(1) != null);
        stickers(chat).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(SGMediaObject.Image.constructor, bobReceives().getMediaConstructor());

        new MessageMenuClickHandler(chat, image, new MessageMenuBuilder(chat))
                .onItemClick(0, LocaleManager.getLocalizedString("collection", R.string.collection));
        tapInDialog(chat.getString(R.string.Known));
        await(() -> MessageStore.getInstance().getCollectionsByType(200).size() == 1);
        CollectionSearchActivity favourites = Robolectric.buildActivity(CollectionSearchActivity.class).setup().get();
        favourites.findViewById(R.id.search_image).performClick();
        RecyclerView photos = favourites.findViewById(R.id.listView);
        await(() -> photos.getAdapter().getItemCount() == 1);
    }

    private static RecyclerView stickers(SGChatActivity chat) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GifEmojiFragment && fragment.getView() != null) {
                return findList(fragment.getView());
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Shows a fixed list of chat-record images in the BrowsePicActivity pager, with no further paging.
 * onCreate reads the dialog id, a serialized list of chat message items and a burn flag from the
 * intent. createFragment turns the item at each page position into a message for that page's
 * fragment.
 */
package org.sydetix.dao.common.browsepic;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.mediacache.MessageFactory;
import org.telegram.sgnet.SGMediaObject;

public class ChatRecordImageActivity extends BrowsePicActivity {
    private ArrayList<SGMediaObject.ChatMsgItem> messageItems;
    private long dialogId;
    private boolean burnAfterReading;

    @Override
    protected Fragment createFragment(int position) {
        // Position indexes both messageItems and imageList, so the two lists must hold the same
        // items in the same order.
        SGMediaObject.ChatMsgItem chatMsg = messageItems.get(position);
        LMessage message = MessageFactory.fromChatMsgItem(dialogId, chatMsg);
        // The intent's burn flag is copied onto every message built here, whatever the item itself
        // holds.
        message.burnAfterReadingFlag = burnAfterReading;
        return PicBrowseFragment.newInstanceWithMessage(imageList.get(position), message);
    }


    /**
     * Both loaders return null, so this screen supplies no extra pages in either direction.
     */
    @Override
    protected List<BrowseItem> loadPreviousPages(List<BrowseItem> mImageList) {
        return null;
    }

    @Override
    protected List<BrowseItem> loadNextPages(List<BrowseItem> mImageList) {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogId = getIntent().getLongExtra("dialogId", 0L);
        // Unchecked cast: the "extra" entry must be an ArrayList of ChatMsgItem.
        messageItems = (ArrayList<SGMediaObject.ChatMsgItem>) getIntent().getSerializableExtra("extra");
        burnAfterReading = getIntent().getBooleanExtra("extra2", false);
    }
}

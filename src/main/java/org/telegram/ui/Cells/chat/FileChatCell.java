/*
 * Renders a file message as a chat bubble with the file's title, formatted size and an icon chosen
 * by its extension, and opens a file info screen on tap. createView inflates the layout and caches
 * the child views. bindData runs afterwards for each message and decodes the media attribute into
 * fileObject, which onContentClick later sends on together with the dialog id. populateMenu offers
 * sharing actions only to delivered messages that are not burn-after-reading, offers recall only
 * to own sent messages, and always offers delete.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.MediaFileManager;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class FileChatCell extends BaseChatCell {

    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private View fromView;
    private ImageView stateIcon;
    /**
     * Holds whatever the last bindData decoded, and is null when decoding fails; the click handler
     * sends it on unchanged.
     */
    private SGMediaObject.File fileObject;

    public FileChatCell(Context context, boolean fromGroup) {
        super(context, fromGroup);

    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        // The base click handling runs first, then the info screen is opened.
        super.onContentClick(context, position, message);
        Intent intent = new PackageIntent("org.sydetix.dao.common.FileInfoActivity");
        intent.putExtra("dialogId", message.dialogId);
        // The object travels as an Intent extra, so a click only reflects this message if bindData
        // has already run for it.
        intent.putExtra("result", fileObject);
        context.startActivity(intent);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        // Reply, forward and collection need a message that is not burn-after-reading and whose
        // send or receive state is 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addReply();
            menuBuilder.addForward();
            menuBuilder.addCollection(null);
        }
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();
            // The placeholder is only added after recall, and only when canForward allows it.
            if (canForward()) {
                menuBuilder.addPlaceholder();
            }
        }
        // Delete has no condition, so every menu contains at least this item.
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflating with a null parent means the layout_* attributes of the XML root are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_file, null);
        iconView = view.findViewById(R.id.iv_chat_file_icon);
        titleView = view.findViewById(R.id.tv_chat_file_title);
        sizeView = view.findViewById(R.id.tv_chat_file_size);
        fromView = view.findViewById(R.id.layout_chat_file_from);
        stateIcon = view.findViewById(R.id.img_msg_state);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        fileObject = (SGMediaObject.File) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);

        if (fileObject != null) {
            titleView.setText(fileObject.title);
            sizeView.setText(MediaFileManager.getInstance().formatFileSize(fileObject.size));
            // The icon resource is looked up from the extension alone; the title and size come
            // from the same decoded object.
            iconView.setImageResource(ChatViewUtils.getFileIconRes(fileObject.extension));
        }
        // The "from" row is hidden only when the decoded file says it came from another app; a
        // failed decode leaves it visible.
        if (fileObject != null && fileObject.fromOtherApp) {
            fromView.setVisibility(GONE);
        } else {
            fromView.setVisibility(VISIBLE);
        }

        // Outgoing and incoming messages use different bubble selectors.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }

        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);
    }
}

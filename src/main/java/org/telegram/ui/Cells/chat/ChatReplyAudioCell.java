/*
 * Renders a chat bubble that replies to an audio message: the quoted sender's display name, the
 * quoted clip's length in seconds, and the reply's own linkified text, styled for the outgoing or
 * incoming direction. createView looks up the child views and must run before bindData, which
 * reads them. populateMenu builds the long-press menu from the message's burn-after-reading flag
 * and its send and receive states.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.common.text.ChatViewUtils;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ChatReplyAudioCell extends BaseSpanCell {
    /**
     * These views are set by createView and reused each time a recycled cell is bound again.
     */
    private View referenceView;
    private TextView authorView;
    private TextView lengthView;
    private EmojiconTextView contentView;
    private ImageView stateView;

    public ChatReplyAudioCell(Context context, boolean isSameUser) {
        super(context, isSameUser);
    }

    @Override
    public boolean populateMenu(Context ctx, int position, LMessage message, MessageMenuBuilder menu) {
        // Reply, forward and collection appear only for non-burn messages whose sendState or
        // receiveState equals 1; the same test gates multiple selection further down.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menu.addReply();
            menu.addForward();
            menu.addCollection(null);
        }

        if (!message.burnAfterReadingFlag) {
            menu.addCopy();
        }
        // Recall is offered only on outgoing messages with sendState 1, and the placeholder after
        // it is added only when canForward() is also true.
        if (message.isOut && message.sendState == 1) {
            menu.addRecall();
            if (canForward()) {
                menu.addPlaceholder();
            }
        }
        // Delete is added in every case, so the menu always has an entry and the method always
        // returns true after show.
        menu.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menu.addMultiple();
        }
        menu.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_audio, null);

        referenceView = view.findViewById(R.id.layout_cell_chat_reply_reference);
        authorView = view.findViewById(R.id.tv_chat_reply_audio_reply_author);
        lengthView = view.findViewById(R.id.tv_chat_reply_audio_length);
        contentView = view.findViewById(R.id.tv_chat_reply_audio_content);
        stateView = view.findViewById(R.id.img_msg_state);

        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The name is looked up in the current dialog for the quoted message's sender, not for the
        // person replying.
        String name = DialogCenter.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin);
        authorView.setText(name);

        // The duration comes from the quoted message's media fields; if deserialization yields
        // null, the length label is not set.
        SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaStore.Instance().SGdeserialize(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (audio != null) {
            // Lengths are milliseconds: 400 rounds to 0 and shows 1", while 2700 takes the else
            // branch and integer division gives 2".
            if (Math.round(audio.length / 1000.0f) < 1) {
                lengthView.setText("1\"");
            } else {
                lengthView.setText(String.valueOf(audio.length / 1000L) + "\"");
            }
        }
        // The burn-after-reading flag is passed through to LinkUtils when the links are built.
        contentView.setText(LinkUtils.linkifyText(getContext(), message.msgPostContent, message.burnAfterReadingFlag));

        MessageStatusIcons.setDialogStatusIcon(message, stateView);
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceView.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceView.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        ChatViewUtils.setDirectionalTextColor(message.isOut, contentView);
    }

    /**
     * Hands the reply text view to BaseSpanCell as the view whose spans receive clicks.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }
}

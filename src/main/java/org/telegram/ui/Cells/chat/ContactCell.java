/*
 * Chat bubble for a shared contact card. bindData deserializes the Contact media, keeps it in a
 * field and shows its nickname, avatar, gender icon and delivery status, plus a background chosen
 * by direction. A content click passes that stored contact to ContactActionHelper. The long-press
 * menu offers actions based on burn flag, direction and send/receive state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.adapter.ContactActionHelper;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

import app.chat.display.MessageUtils;

public class ContactCell extends BaseChatCell {
    private TextView nameText;
    private ImageView avatarView;
    private ImageView genderIcon;
    /**
     * Set by each bindData; onContentClick uses whichever contact the latest bind stored.
     */
    private SGMediaObject.Contact contact;
    private ImageView stateIcon;

    public ContactCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public void onContentClick(Context activity, int index, LMessage message) {
        super.onContentClick(activity, index, message);
        // The click context must be a BaseActivity, or the cast throws ClassCastException.
        ContactActionHelper.getInstance().openContact((BaseActivity) activity, contact);
    }

    @Override
    public boolean populateMenu(Context activity, int index, LMessage message, MessageMenuBuilder builder) {
        // Reply and forward need a non-burn message with sendState or receiveState 1. Recall needs
        // an outgoing message with sendState 1, and multi-select uses the same gate as reply.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addReply();
            builder.addForward();
        }

        if (message.isOut && message.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }

        builder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflates with the cell's own context rather than the context argument, and without a
        // parent.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_contact, null);
        nameText = (TextView) v.findViewById(R.id.tv_chat_contact_name);
        avatarView = (ImageView) v.findViewById(R.id.iv_chat_contact_avatar);
        genderIcon = (ImageView) v.findViewById(R.id.iv_chat_contact_gender);
        stateIcon = (ImageView) v.findViewById(R.id.img_msg_state);

        return v;
    }

    @Override
    public void bindData(int index, LMessage message) {
        SGMediaObject.Contact contact = (SGMediaObject.Contact) SGMediaStore.Instance()
                .SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
        this.contact = contact;

        nameText.setText(contact.nickname);
        // default_user_icon is the placeholder passed along with the small avatar URL.
        MessageUtils.loadImageInto(avatarView, contact.smallAvatarUrl, R.drawable.default_user_icon);

        byte gender = contact.gender;
        // Gender values 0 and 1 both show the boy icon and 2 shows the girl icon. Any other value
        // leaves the image the view already had.
        if (gender == 1 || gender == 0) {
            genderIcon.setImageResource(R.drawable.icon_contact_boy);
        } else if (gender == 2) {
            genderIcon.setImageResource(R.drawable.icon_contact_girl);
        }

        // The status icon and the outgoing or incoming bubble selector are refreshed on every
        // bind.
        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);
        //背景替换
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }

    }
}

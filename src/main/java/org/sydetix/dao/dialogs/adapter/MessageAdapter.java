/*
 * Binds a dialog's messages to chat cells and keeps each message's selection state for
 * multi-select. getItemViewType uses a message's stored displayType when it is non-negative, or
 * else MessageUtils.computeDisplayType. onCreateViewHolder then maps that number to a cell class,
 * and onBindViewHolder passes each cell its message and the one before it. setMoreMode stores a
 * MessageChoice and recomputes moreModeState for every message, which also raises the shared
 * SelectionSummary.selectCount for a preselected message.
 */
package org.sydetix.dao.dialogs.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.chat.display.MessageUtils;
import org.sydetix.dao.dialogs.selection.MessageChoice;
import org.sydetix.dao.dialogs.selection.SelectionSummary;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.telegram.ui.Cells.chat.BurnAfterReadTipCell;
import org.telegram.ui.Cells.chat.ChatAudioCell;
import org.telegram.ui.Cells.chat.ChatImageCell;
import org.telegram.ui.Cells.chat.ChatReplyAudioCell;
import org.telegram.ui.Cells.chat.ChatReplyFileCell;
import org.telegram.ui.Cells.chat.ChatRecordCell;
import org.telegram.ui.Cells.chat.ChatVideoCell;
import org.telegram.ui.Cells.chat.ChatVoiceCallCell;
import org.telegram.ui.Cells.chat.ContactCell;
import org.telegram.ui.Cells.chat.EncryptTipsCell;
import org.telegram.ui.Cells.chat.FileChatCell;
import org.telegram.ui.Cells.chat.GameInvitationCell;
import org.telegram.ui.Cells.chat.GroupInvitationChatCell;
import org.telegram.ui.Cells.chat.ImageChatCell;
import org.telegram.ui.Cells.chat.LinkCell;
import org.telegram.ui.Cells.chat.LocationCell;
import org.telegram.ui.Cells.chat.NormalNotifyCell;
import org.telegram.ui.Cells.chat.OrderNotificationCell;
import org.telegram.ui.Cells.chat.PayNotificationCell;
import org.telegram.ui.Cells.chat.PublicPlatformCell;
import org.telegram.ui.Cells.chat.RedPacketCell;
import org.telegram.ui.Cells.chat.RedPacketNotifyCell;
import org.telegram.ui.Cells.chat.ReplyContactCell;
import org.telegram.ui.Cells.chat.ReplyFileCell;
import org.telegram.ui.Cells.chat.ReplyImageCell;
import org.telegram.ui.Cells.chat.ReplyImageCell2;
import org.telegram.ui.Cells.chat.ReplyLinkCell;
import org.telegram.ui.Cells.chat.ReplyLocationCell;
import org.telegram.ui.Cells.chat.ReplyTextCell;
import org.telegram.ui.Cells.chat.ReplyVideoCell;
import org.telegram.ui.Cells.chat.SendFailTipsCell;
import org.telegram.ui.Cells.chat.ShareLinkCell;
import org.telegram.ui.Cells.chat.ShareTextCell;
import org.telegram.ui.Cells.chat.StoreGoodsCell;
import org.telegram.ui.Cells.chat.StrangerTipsCell;
import org.telegram.ui.Cells.chat.SystemMsgCell;
import org.telegram.ui.Cells.chat.SystemTextCell;
import org.telegram.ui.Cells.chat.TextChatCell;
import org.telegram.ui.Cells.chat.TransferChatCell;
import org.telegram.ui.Cells.chat.UnknownCell;
import org.telegram.ui.Cells.chat.UnreadCell;
import org.telegram.ui.Cells.chat.WalletNotifyCell;
import org.telegram.ui.Cells.chat.AddFriendNotifyCell;
import org.telegram.ui.Cells.chat.messagecell.BaseChatCell;

public class MessageAdapter extends RecyclerView.Adapter {
    private Activity activity;

    /**
     * Counts, view types and binds all read this list directly by position.
     */
    private ArrayList<LMessage> messages;
    private LDialog dialog;
    private boolean groupFlag;
    /**
     * When this is null or its selected flag is false, multi-select is treated as off.
     */
    private MessageChoice choice;

    public MessageAdapter(Activity activity, ArrayList<LMessage> messages, LDialog dialog) {
        this.activity = activity;
        this.messages = messages;
        this.dialog = dialog;
        // groupFlag is read once here, and every cell created later gets this value.
        this.groupFlag = dialog.groupFlag;
        long dialogId = dialog.dialogId;
    }

    private LMessage getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Position 0 has no predecessor, so its cell is bound with null as the previous message.
     */
    private LMessage getPreviousMessage(int position) {
        if (position == 0) {
            return null;
        }
        return messages.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        LMessage msg = messages.get(position);

        // A non-negative stored type is used as is; any negative value falls back to computing the
        // type from the message.
        if (msg.displayType >= 0) {
            return msg.displayType;
        }

        return MessageUtils.computeDisplayType(msg);
    }

    public boolean isMoreModeEnabled() {
        // True only when a choice exists and its selected flag is set.
        return choice != null && choice.selected;
    }

    public void setMoreMode(MessageChoice choice) {
        this.choice = choice;

        // Every message in the list is recomputed; with a null choice they all become NO.
        for (LMessage message : messages) {
            updateMoreMode(message);
        }
    }

    public void updateMoreModes(List<LMessage> messageList) {
        for (LMessage message : messageList) {
            updateMoreMode(message);
        }
    }

    public void updateMoreMode(LMessage message) {
        // Turning the mode off sets NO and leaves SelectionSummary.selectCount unchanged.
        if (choice == null || !choice.selected) {
            message.moreModeState = MoreMode.NO;
            return;
        }
        // Because && binds tighter than ||, each direction is paired with its own state. A message
        // becomes BAN when it burns after reading, is outgoing with sendState not 1, is incoming
        // with receiveState not 1, or has a computed type of Integer.MAX_VALUE, the type that
        // builds UnknownCell. For example, an outgoing message with sendState 2 is BAN, while an
        // incoming one with receiveState 1 and a known type is NORMAL or SELECTED.
        if (message.burnAfterReadingFlag
                || message.isOut && message.sendState != 1
                || !message.isOut && message.receiveState != 1
                || MessageUtils.computeDisplayType(message) == Integer.MAX_VALUE) {
            message.moreModeState = MoreMode.BAN;
        } else {
            // Only the message whose localId matches choice.message is preselected. Each match
            // adds one to the static SelectionSummary.selectCount, which is not reset here, so
            // updating the same message again adds to it again.
            if (choice.message != null && choice.message.localId == message.localId) {
                message.moreModeState = MoreMode.SELECTED;
                SelectionSummary.selectCount++;
            } else {
                message.moreModeState = MoreMode.NORMAL;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;

        // Views that are not BaseChatCell get no bind call here.
        if (view instanceof BaseChatCell) {
            BaseChatCell cell = (BaseChatCell) view;
            cell.bind(getPreviousMessage(position), getMessage(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Each listed type builds one cell class, and a few types share one: 1500/1600, 1700/1702
        // and 10001/10801. Integer.MAX_VALUE and any unlisted type both build UnknownCell, so
        // every type gets a view. The tip and notification cells take only the activity, not
        // groupFlag.
        if (viewType == Integer.MAX_VALUE) {
            view = new UnknownCell(activity, groupFlag);
        } else if (viewType == 100) {
            view = new TextChatCell(activity, groupFlag);
        } else if (viewType == 102) {
            view = new ReplyTextCell(activity, groupFlag);
        } else if (viewType == 103) {
            view = new ShareTextCell(activity, groupFlag);
        } else if (viewType == 200) {
            view = new ChatImageCell(activity, groupFlag);
        } else if (viewType == 202) {
            view = new ReplyImageCell(activity, groupFlag);
        } else if (viewType == 300) {
            view = new ChatAudioCell(activity, groupFlag);
        } else if (viewType == 302) {
            view = new ChatReplyAudioCell(activity, groupFlag);
        } else if (viewType == 700) {
            view = new ContactCell(activity, groupFlag);
        } else if (viewType == 702) {
            view = new ReplyContactCell(activity, groupFlag);
        } else if (viewType == 400) {
            view = new ChatVideoCell(activity, groupFlag);
        } else if (viewType == 402) {
            view = new ReplyVideoCell(activity, groupFlag);
        } else if (viewType == 502) {
            view = new ReplyLocationCell(activity, groupFlag);
        } else if (viewType == 1000) {
            view = new LinkCell(activity, groupFlag);
        } else if (viewType == 500) {
            view = new LocationCell(activity, groupFlag);
        } else if (viewType == 1002) {
            view = new ReplyLinkCell(activity, groupFlag);
        } else if (viewType == 900) {
            view = new GroupInvitationChatCell(activity, groupFlag);
        } else if (viewType == 1500 || viewType == 1600) {
            view = new ChatVoiceCallCell(activity, groupFlag);
        } else if (viewType == 1200) {
            view = new ShareLinkCell(activity, groupFlag);
        } else if (viewType == 1300) {
            view = new GameInvitationCell(activity, groupFlag);
        } else if (viewType == 600) {
            view = new FileChatCell(activity, groupFlag);
        } else if (viewType == 602) {
            view = new ReplyFileCell(activity, groupFlag);
        } else if (viewType == 1950) {
            view = new ChatRecordCell(activity, groupFlag);
        } else if (viewType == 1952) {
            view = new ChatReplyFileCell(activity, groupFlag);
        } else if (viewType == 1700 || viewType == 1702) {
            view = new SystemTextCell(activity, groupFlag);
        } else if (viewType == 1701) {
            view = new SystemMsgCell(activity);
        } else if (viewType == 10001 || viewType == 10801) {
            view = new NormalNotifyCell(activity);
        } else if (viewType == 10901) {
            view = new EncryptTipsCell(activity);
        } else if (viewType == 10301) {
            view = new BurnAfterReadTipCell(activity);
        } else if (viewType == 10401) {
            view = new StrangerTipsCell(activity);
        } else if (viewType == 10701) {
            view = new SendFailTipsCell(activity);
        } else if (viewType == 11000) {
            view = new UnreadCell(activity);
        } else if (viewType == 206) {
            view = new ImageChatCell(activity, groupFlag);
        } else if (viewType == 208) {
            view = new ReplyImageCell2(activity, groupFlag);
        } else if (viewType == 10402) {
            view = new AddFriendNotifyCell(activity);
        } else if (viewType == 13200) {
            view = new OrderNotificationCell(activity);
        } else if (viewType == 13201) {
            view = new PayNotificationCell(activity);
        } else if (viewType == 12200) {
            view = new StoreGoodsCell(activity);
        } else if (viewType == 12703) {
            view = new PublicPlatformCell(activity);
        } else if (viewType == 13000) {
            view = new TransferChatCell(activity, groupFlag);
        } else if (viewType == 13001) {
            view = new RedPacketCell(activity, groupFlag);
        } else if (viewType == 10501) {
            view = new RedPacketNotifyCell(activity);
        } else if (viewType == 8888) {
            view = new WalletNotifyCell(activity);
        } else {
            view = new UnknownCell(activity, groupFlag);
        }

        // Every cell type fills the width and wraps its content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new MessageViewHolder(view);
    }

    /**
     * The holder keeps only the item view; binding goes through the cell's own bind method.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(View itemView) {
            super(itemView);
        }
    }
}

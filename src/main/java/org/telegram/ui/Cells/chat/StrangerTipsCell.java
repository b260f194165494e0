/*
 * Shows a notice for a conversation with a stranger, with the stranger's avatar and two action
 * areas, block and add. createView builds the views and attaches one click listener to both areas.
 * That listener forwards the choice to a StrangerActionListener registered through
 * setOnStrangerNotificationCallback. bindData only refreshes the avatar from the user looked up by
 * the message's destUin.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.MessageUtils;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.ui.Components.LayoutParamsFactory;

public class StrangerTipsCell extends NotificationBaseCellImpl {
    private ImageView avatarView;
    private StrangerActionListener listener;

    public StrangerTipsCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The inflated layout is wrapped in a FrameLayout, and the frame, not the inflated view,
        // is what this method returns.
        FrameLayout frameLayout = new FrameLayout(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_stranger_tips_notification, null);
        frameLayout.addView(view, LayoutParamsFactory.create(-1, -2.0f));

        TextView textView = view.findViewById(R.id.tv_cell_chat_stranger_tips_text);
        // The text width is clamped between half and seven tenths of the screen width. For a
        // 1080-pixel screen this gives a minimum of 540 and a maximum of 756.
        textView.setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.7f));
        textView.setMinWidth((int) (DensityUtil.getScreenWidth(context) * 0.5f));

        View blockView = view.findViewById(R.id.layout_cell_chat_stranger_tips_block);
        View addView = view.findViewById(R.id.layout_cell_chat_stranger_tips_add);

        avatarView = view.findViewById(R.id.iv_cell_chat_stranger_avatar);

        // One listener serves both areas and tells them apart by comparing the clicked view's
        // identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so the callback may be registered
                // before or after createView. Clicks made while it is null do nothing.
                if (listener != null) {
                    if (blockView == v) {
                        listener.onActionSelected(true);
                    } else if (addView == v) {
                        listener.onActionSelected(false);
                    }
                }
            }
        };

        blockView.setOnClickListener(onClickListener);
        addView.setOnClickListener(onClickListener);
        return frameLayout;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // If no user is found for destUin, the default user icon is shown. Otherwise the small
        // avatar URL is loaded, with that icon as the fallback.
        SGLocalRPC.LUser uint = DialogCenter.getInstance().getUser(message.destUin);
        if (uint != null) {
            MessageUtils.loadImageInto(avatarView, uint.smallAvatarUrl, R.drawable.default_user_icon);
        } else {
            avatarView.setImageResource(R.drawable.default_user_icon);
        }
    }

    /**
     * A later call replaces the earlier listener, and passing null turns off click forwarding.
     */
    public void setOnStrangerNotificationCallback(StrangerActionListener listener) {
        this.listener = listener;
    }

    public interface StrangerActionListener {
        /**
         * The argument is true for the block area and false for the add area.
         */
        void onActionSelected(boolean block);
    }
}

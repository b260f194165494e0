/*
 * A notification bar for a chat with a stranger. It shows the stranger's avatar and offers two
 * actions, block and add, which are reported to a listener as a single boolean. The constructor
 * inflates the layout, limits the tip text width to a share of the screen, and wires both action
 * views. setData loads the avatar and setOnStrangerNotificationCallback sets the listener that
 * receives the taps.
 */
package org.sydetix.dao.dialogs.view.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.display.MessageUtils;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.ui.Components.LayoutParamsFactory;

public class StrangerTipsView extends LinearLayout {
    private ImageView avatarView;
    /**
     * May stay null; taps are ignored until a listener is set.
     */
    private OnStrangerNotificationListener listener;

    public StrangerTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_stranger_tips_notification, null);
        addView(view, LayoutParamsFactory.create(-1, -2.0F));
        TextView tips = view.findViewById(R.id.tv_cell_chat_stranger_tips_text);
        // The tip text is limited to between half and 70% of the screen width; a 1080-pixel-wide
        // screen gives a minimum of 540 and a maximum of 756.
        tips.setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.7f));
        tips.setMinWidth((int) (DensityUtil.getScreenWidth(context) * 0.5f));
        View block = view.findViewById(R.id.layout_cell_chat_stranger_tips_block);
        View add = view.findViewById(R.id.layout_cell_chat_stranger_tips_add);

        avatarView = (ImageView) view.findViewById(R.id.iv_cell_chat_stranger_avatar);
        // block and add share one listener
        OnClickListener strangerOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The clicked view is compared by identity: block reports true and add reports
                    // false.
                    if (block == v) {
                        listener.onStrangerAction(true);
                    } else if (add == v) {
                        listener.onStrangerAction(false);
                    }
                }
            }
        };

        block.setOnClickListener(strangerOnClickListener);
        add.setOnClickListener(strangerOnClickListener);
    }

    public void setData(final String avatarPath) {
        // Loads the avatar from the given path, passing default_user_icon to the loader with it.
        MessageUtils.loadImageInto(avatarView, avatarPath, R.drawable.default_user_icon);
    }

    public void setOnStrangerNotificationCallback(final OnStrangerNotificationListener icb) {
        this.listener = icb;
    }

    public interface OnStrangerNotificationListener {
        /**
         * block is true when the block view was tapped and false when the add view was tapped.
         */
        void onStrangerAction(boolean block);
    }
}

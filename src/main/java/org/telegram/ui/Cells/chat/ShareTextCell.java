/*
 * Shows shared text with an optional title above it, inside a bubble whose background follows the
 * message direction. createView caps the text width once at 60% of the screen width. bindData
 * fills the views only when the message's constructor is ShareText. For any other constructor the
 * text and title keep what an earlier bind left. The menu offers collect, recall, delete and
 * multi-select.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class ShareTextCell extends BaseChatCell {

    private TextView textView;
    private TextView titleView;
    /**
     * Computed once in createView from the screen width at that time, and applied to textView
     * there.
     */
    private int maxTextWidth;

    public ShareTextCell(Context ctx, boolean drawNameLayout) {
        super(ctx, drawNameLayout);
    }

    @Override
    public boolean populateMenu(Context context, int index, LMessage message, MessageMenuBuilder builder) {
        // Collect appears only for messages that are not burn-after-reading and have sendState or
        // receiveState 1.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addCollection(null);
        }

        if (message.isOut && message.sendState == 1) {
            builder.addRecall();
            if (canForward()) {
                builder.addPlaceholder();
            }
        }
        builder.addDelete();
        // Unlike collect, multi-select here depends only on the burn flag, not on the send or
        // receive state.
        if (!message.burnAfterReadingFlag) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_share_text, null);
        textView = (TextView) view.findViewById(R.id.text_content);
        titleView = (TextView) view.findViewById(R.id.text_title);
        // For example, a 1080 px wide screen gives a maximum text width of 1080 * 0.6 = 648 px
        // after the int cast.
        maxTextWidth = (int) (DensityUtil.getScreenWidth(context) * 0.6f);
        textView.setMaxWidth(maxTextWidth);
        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The constructor check guards the cast below. Other media types skip the text update
        // entirely.
        if (message.mediaConstructor == SGMediaObject.ShareText.constructor) {
            SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);
            // If deserialization returns null, the text is set to null, which TextView shows as
            // empty, and the title is hidden.
            String text = shareText != null ? shareText.text : null;
            textView.setText(text);

            if (shareText != null && !TextUtils.isEmpty(shareText.title)) {
                titleView.setText(shareText.title);
                titleView.setVisibility(VISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }
        }

        // Outgoing messages use the special out selector, and incoming messages use the in
        // selector.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }
}

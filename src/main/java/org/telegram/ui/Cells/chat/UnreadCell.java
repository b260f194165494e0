/*
 * Static unread-messages row: it inflates a fixed layout and, on each bind, caps its maximum width
 * at the screen width, ignoring the message content.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;

public class UnreadCell extends NotificationBaseCellImpl {

    public UnreadCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_unread_msg, null);
    }

    @Override
    public void bindData(int position, LMessage message) {
        // The width is recomputed from the current screen width on every bind, with position and
        // message unused.
        this.setMaxWidth(DensityUtil.getScreenWidth(getContext()));
    }
}

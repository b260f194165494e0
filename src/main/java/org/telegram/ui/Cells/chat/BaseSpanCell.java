/*
 * Base for chat cells whose content is a TextView with clickable spans. bindContent installs a
 * fresh LinkTouchHandler on the subclass's span view. A content click forwards any pending span
 * click to it, and opening the message menu clears that pending click.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.widget.TextView;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public abstract class BaseSpanCell extends BaseChatCell {
    private LinkTouchHandler touchListener;

    public BaseSpanCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public void onDoubleTab(Context activity, int index, LMessage message) {
    }

    @Override
    public void onContentClick(Context activity, int index, LMessage message) {
        super.onContentClick(activity, index, message);
        touchListener.performPendingClick(getSpanClickView());
    }

    @Override
    public void bindContent(int position, LMessage message) {
        super.bindContent(position, message);

        if (getSpanClickView() != null) {
            touchListener = new LinkTouchHandler(true);
            getSpanClickView().setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onMenuShown() {
        super.onMenuShown();
        touchListener.clearPendingClick();
    }

    /**
     * Returning null skips the handler install in bindContent, and bindContent runs before any
     * click or menu event uses touchListener.
     */
    protected abstract TextView getSpanClickView();

    @Override
    public void bindData(int position, LMessage message) {
    }
}

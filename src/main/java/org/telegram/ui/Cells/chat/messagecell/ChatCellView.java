/*
 * Extends ChatCellBase with access to a cell's time, avatar, bubble, content and root views. It
 * adds hooks to insert and offset content, toggle the status indicator, reset state, relayout and
 * bind a message by type.
 */
package org.telegram.ui.Cells.chat.messagecell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.ui.Cells.chat.ChatCellRootLayout;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public interface ChatCellView extends ChatCellBase {

    TextView getTimeView();

    ImageView getAvatarView();

    void resetState();

    WidthLimitFrameLayout getContentContainer();

    void addContentView(View view);

    void setContentOffset(int contentWidth);

    void hideStatus();

    void showStatus();

    void updateLayout();

    ChatCellRootLayout getRootLayout();

    void bindMessage(int type, LMessage message);

    View getContentView();

    View getBubbleView();
}

/*
 * Shared base for chat message shells that shows a message's multi-select state on the row. On
 * each bind it either re-lays out the shell or resets it, sets the content offset from the send or
 * receive state, and shows a choice, chosen or ban icon in the avatar slot according to
 * moreModeState. In select mode the root layout intercepts touches and sends taps to onClick.
 * onClick toggles the message between NORMAL and SELECTED, keeps the static
 * SelectionSummary.selectCount in step, and refuses new selections once the limit is reached.
 * Subclasses supply the view accessors and the updateLayout, resetState and hideStatus steps.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.selection.SelectionSummary;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.chat.messagecell.ChatCellView;

public abstract class BaseChatCheckCell implements ChatCellView, View.OnClickListener {
    protected LMessage message;
    protected Context context;

    protected boolean selectable;

    public BaseChatCheckCell(@NonNull Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
    }

    /**
     * Banned rows show the ban icon and swallow touches, but their root gets no click listener, so
     * they cannot be toggled.
     */
    private void showBanState() {
        getAvatarView().setVisibility(View.VISIBLE);
        getRootLayout().setInterceptTouchEvent(true);
        getRootLayout().setOnClickListener(null);
    }

    /**
     * Turns off interception and clickability. The root's click listener is not cleared here.
     */
    private void hideSelectMode() {
        getRootLayout().setInterceptTouchEvent(false);
        getRootLayout().setClickable(false);
    }

    private void showSelectMode() {
        getAvatarView().setVisibility(View.VISIBLE);
        getRootLayout().setInterceptTouchEvent(true);
        getRootLayout().setOnClickListener(this);
    }

    @Override
    public void hideTime() {
        TextView textView = getTimeView();
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addContentView(View contentView) {
        getContentContainer().addView(contentView);
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        this.message = message;

        // Burn-after-reading messages go through updateLayout; all other messages go through
        // resetState.
        if (message.burnAfterReadingFlag) {
            updateLayout();
        }
        else {
            resetState();
        }

        if (message.isOut) {
            setContentOffset(this.message.sendState);
        }
        else {
            setContentOffset(this.message.receiveState);
        }

        // NO and any mode not listed here both hide the status and leave select mode.
        switch (message.moreModeState) {
            case NO:
                hideStatus();
                hideSelectMode();
                break;
            case NORMAL:
                getAvatarView().setImageResource(R.drawable.ic_choice);
                showSelectMode();
                break;
            case SELECTED:
                getAvatarView().setImageResource(R.drawable.ic_choice_pressed);
                showSelectMode();
                break;
            case BAN:
                getAvatarView().setImageResource(R.drawable.ic_chat_select_ban);
                showBanState();
                break;
            default:
                hideStatus();
                hideSelectMode();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getRootLayout()) {
            // Any other mode that reaches this point is treated as selected and is deselected. BAN
            // rows do not reach it, because showBanState removes the listener.
            if (this.message.moreModeState == MoreMode.NORMAL) {
                // At the limit a dialog shows the restriction text, and neither the state nor the
                // count changes.
                if (SelectionSummary.isLimitReached()) {
                    ((BaseActivity) context).showOkCancelDialog(null, SelectionSummary.restrictTips(), LocaleManager.getLocalizedString("OK", R.string.OK), null);
                }
                else {
                    this.message.moreModeState = MoreMode.SELECTED;
                    getAvatarView().setImageResource(R.drawable.ic_choice_pressed);
                    // Every increment here is matched by the decrement on deselect, so the shared
                    // count follows the number of SELECTED rows toggled through this handler.
                    SelectionSummary.selectCount++;
                }
            }
            else {
                this.message.moreModeState = MoreMode.NORMAL;
                getAvatarView().setImageResource(R.drawable.ic_choice);
                SelectionSummary.selectCount--;
            }
        }
    }

    @Override
    public void setTimeText(String text) {
        TextView textView = getTimeView();
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setContentBackgroundColor(int color) {
        getContentContainer().setBackgroundColor(color);
    }

    @Override
    public void setContentBackgroundResource(int resId) {
        getContentContainer().setBackgroundResource(resId);
    }

    @Override
    public void setMaxWidth(int width) {
        getContentContainer().setMaxWidth(width);
    }
}

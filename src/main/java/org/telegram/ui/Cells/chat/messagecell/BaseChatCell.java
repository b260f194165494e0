/*
 * Base FrameLayout for a chat message row. bind records the message's dialog, lets the subclass
 * fill the content, sets the time label from the previous message, then passes the message to
 * bindData. While DialogCenter reports that dialog as kicked, every touch is intercepted, so child
 * views receive none. Send times are treated as milliseconds and passed to LocaleManager as
 * seconds.
 */
package org.telegram.ui.Cells.chat.messagecell;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.chat.display.LocaleManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.foundation.db.greendao.bean.LMessage;

public abstract class BaseChatCell extends FrameLayout implements ChatCellBase, CellViewFactory {

    /**
     * Static, so one switch covers every cell: when true, any message with a predecessor shows its
     * full time.
     */
    public static boolean showAbsoluteTime = false;
    private long currentDialogId;

    public BaseChatCell(@NonNull Context context) {
        super(context);
    }

    private void showFullTime(long sendTime) {
        String time = LocaleManager.formatChatDate(sendTime / 1000);
        time = time + " " + sendTime;
        setTimeText(time);
    }

    private void showTime(long time) {
        String timeStr = LocaleManager.formatChatDate(time / 1000);
        setTimeText(timeStr);
    }

    private void updateTimeLabel(LMessage previousMessage, LMessage message) {
        if (previousMessage == null) {
            showTime(message.msgSendTime);
            return;
        }

        // Times are grouped into 5-minute buckets. A previous time of 299999 ms is bucket 0 and
        // 300000 ms is bucket 1, so the label shows. 300000 and 599999 share bucket 1, so it
        // hides. A predecessor in a later bucket also hides it.
        final long diff1 = previousMessage.msgSendTime / (1000 * 60 * 5);
        final long diff2 = message.msgSendTime / (1000 * 60 * 5);
        if (showAbsoluteTime) {
            showFullTime(message.msgSendTime);
        } else if (diff1 < diff2) {
            showTime(message.msgSendTime);
        } else {
            hideTime();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (DialogCenter.getInstance().isKicked(currentDialogId)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    protected boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void bind(LMessage previousMessage, LMessage message, int type) {
        // Set before the hooks run so that touch interception checks the newly bound dialog.
        currentDialogId = message.dialogId;
        bindContent(type, message);
        updateTimeLabel(previousMessage, message);
        bindData(type, message);
    }

    public abstract void bindContent(int type, LMessage message);

    @Override
    public abstract void setContentBackgroundColor(int color);

    @Override
    public abstract void setContentBackgroundResource(int resId);

    @Override
    public abstract void setMaxWidth(int maxWidth);
}

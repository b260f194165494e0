/*
 * A LinearLayout whose touch interception can be forced: while the flag set by
 * setInterceptTouchEvent is true, this layout takes touches away from its children; otherwise the
 * default rule applies.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ChatCellRootLayout extends LinearLayout {
    private boolean interceptTouch;

    public ChatCellRootLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouch = intercept;
    }
}

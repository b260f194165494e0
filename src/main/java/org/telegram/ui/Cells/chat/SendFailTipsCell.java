/*
 * Shows a centered tip line for a failed send. The text is a localized private-chat tip when the
 * destination id is below 10000000000, and empty otherwise.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.ui.Components.LayoutParamsFactory;

public class SendFailTipsCell extends NotificationBaseCellImpl {
    private TextView sendFailTipView;

    public SendFailTipsCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(context);
        sendFailTipView = new TextView(context);
        sendFailTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sendFailTipView.setBackgroundResource(R.drawable.bg_notification_cell);
        sendFailTipView.setTextColor(getResources().getColor(R.color.notification_blue_textcolor));
        // Padding is 10 dp left and right and 5 dp top and bottom, converted to pixels.
        int padding2px = MainThread.dpToPx(5);
        int textpadding = MainThread.dpToPx(10);
        sendFailTipView.setPadding(textpadding, padding2px, textpadding, padding2px);
        // Width is capped at 80 percent of the screen: on a screen 1080 px wide, that is 864 px.
        sendFailTipView.setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.8));
        frameLayout.addView(sendFailTipView, LayoutParamsFactory.createFrameParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 5, 0, 5));
        return frameLayout;
    }

    @Override
    public void bindData(int position, LMessage message) {
        // Starting empty means a recycled cell drops an earlier tip when the destination id is
        // 10000000000 or more.
        String sendFailTip = "";
        if (message.destUin < 10000000000L) {
            sendFailTip = LocaleManager.getLocalizedString("SendFailTipsPrivate", R.string.SendFailTipsPrivate);
        }
        sendFailTipView.setText(sendFailTip);
    }
}

/*
 * Renders a fixed tip as a horizontal strip inside a frame: an icon-only text view followed by a
 * localized tip text. No message data is read and bindData is left empty, so every bound message
 * shows the same content.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.ui.Components.LayoutParamsFactory;

public class EncryptTipsCell extends NotificationBaseCellImpl {
    public EncryptTipsCell(Context context) {
        super(context);
    }

    @Override
    public void bindData(final int position, LMessage message) {

    }

    /**
     * Overridden as a no-op so this cell never displays a time label.
     */
    @Override
    public void setTimeText(String timeText) {
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(R.drawable.bg_notification_encrypt);
        linearLayout.setPadding(MainThread.dp(10), MainThread.dp(5), MainThread.dp(10), MainThread.dp(5));
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // This view holds only the left compound drawable and is given no text.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_text_secret,0,0,0);
        linearLayout.addView(textView, LayoutParamsFactory.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tipText = new TextView(getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipText.setTextColor(Color.BLACK);
        tipText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Lines get dp10 pixels of extra spacing and a 0.5 multiplier on the font's line height.
        tipText.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.dp10), 0.5f);
        // The text is capped at 70% of the screen width so long tips wrap. On a 1080-pixel-wide
        // screen the cap is 756 pixels.
        tipText.setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.7f));
        tipText.setText(LocaleManager.getLocalizedString("EncryptTips", R.string.EncryptTips));
        linearLayout.addView(tipText, LayoutParamsFactory.createLinearWithMargins(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3, 0, 0, 0));
        frameLayout.addView(linearLayout, LayoutParamsFactory.createFrame(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, 0, 5, 0, 0));
        return frameLayout;
    }
}

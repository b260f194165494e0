/*
 * Builds a fixed, centered tip row: a fire icon, an underlined blue "Open" link, and yellow tip
 * text whose width is capped at 70% of the screen. The row never depends on the message, because
 * bindData and onMessageTap are empty. The only interaction is a tap on the "Open" text. That tap
 * hands the current burnState field to the listener stored through setOnSwitchBurnState. burnState
 * starts false.
 */
package org.telegram.ui.Cells.chat;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.display.MainThread;
import app.chat.display.LocaleManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.ui.Components.LayoutParamsFactory;

public class BurnAfterReadTipCell extends NotificationBaseCellImpl {

    /**
     * Null until setOnSwitchBurnState is called. The click handler checks for null, so a tap with
     * no listener does nothing.
     */
    private SwitchBurnStateListener burnStateListener;
    private TextView openTextView;
    /**
     * This value is passed to the listener on each tap. It is read at tap time, not when the view
     * is built.
     */
    private boolean burnState = false;

    public BurnAfterReadTipCell(Context ctx) {
        super(ctx);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout main = new FrameLayout(context);

        LinearLayout tipLayout = new LinearLayout(context);
        // The row is centered horizontally in the frame, with 5 above and 5 below, so stacked
        // cells keep a gap.
        main.addView(tipLayout, LayoutParamsFactory.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 5));
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        tipLayout.setBackgroundResource(R.drawable.bg_encrypt_notification_cell);
        // Padding is converted through MainThread.dp: 10 on the left and right, 5 on the top and
        // bottom, around the icon and texts.
        int hgPdt = MainThread.dp(10);
        int vmPdt = MainThread.dp(5);
        tipLayout.setPadding(hgPdt, vmPdt, hgPdt, vmPdt);

        ImageView burnFireView = new ImageView(context);
        burnFireView.setImageResource(R.drawable.icon_chat_fire_pressed);
        tipLayout.addView(burnFireView, LayoutParamsFactory.createLinearWithMargins(11, 13, 0, 0, 5, 0));

        openTextView = new TextView(context);
        openTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Opaque ARGB blue, so the link stands out from the yellow tip text.
        openTextView.setTextColor(0xff007ee5);
        // Adds the underline flag and keeps the paint's existing flags.
        openTextView.getPaint().setFlags(openTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        openTextView.setText(LocaleManager.getLocalizedString("Open", R.string.Open));
        tipLayout.addView(openTextView, LayoutParamsFactory.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        TextView tipTextView = new TextView(getContext());
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipTextView.setTextColor(getResources().getColor(R.color.notification_yellow_textcolor));
        // Capping the width makes long tip text wrap instead of stretching the row. For example, a
        // 1080 px wide screen gives 1080 * 0.7 = 756 px, truncated by the int cast.
        tipTextView.setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.7f));
        tipTextView.setText(LocaleManager.getLocalizedString("BurnAfterReadToggleTips", R.string.BurnAfterReadToggleTips));
        tipLayout.addView(tipTextView, LayoutParamsFactory.createLinearWithMargins(WRAP_CONTENT, WRAP_CONTENT, 2, 0, 0, 0));

        // The lambda reads the burnState field when tapped, so any change made after createView is
        // still reported. Only the "Open" text is clickable, not the whole row.
        openTextView.setOnClickListener(view -> {
            if (burnStateListener != null) {
                burnStateListener.onBurnStateChanged(this.burnState);
            }
        });
        return main;
    }

    /**
     * Empty because the tip's content is fixed and uses nothing from the message.
     */
    @Override
    public void bindData(int position, LMessage tag) {

    }

    @Override
    public void onMessageTap(Context context, int position, LMessage message) {

    }

    /**
     * Replaces any earlier listener. Passing null turns the tap into a no-op.
     */
    public void setOnSwitchBurnState(SwitchBurnStateListener burnStateListener) {
        this.burnStateListener = burnStateListener;
    }

    /**
     * Callback that receives the burnState value when "Open" is tapped.
     */
    public interface SwitchBurnStateListener {
        void onBurnStateChanged(boolean burnState);
    }
}

package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.display.MessageUtils;

import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;

/**
 * The shared row of the list cells: a round avatar, a title over an optional subtitle, room for an
 * end view, and an optional divider under the texts.
 */
abstract class AvatarRowCell extends LinearLayout {

    protected final CircleImageView avatarView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    AvatarRowCell(Context context, boolean vertical) {
        super(context);
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, vertical ? 6 : 16);
        setPadding(padding, DensityUtil.dp2px(context, 8), padding, DensityUtil.dp2px(context, 8));
        setWillNotDraw(false);
        dividerPaint.setColor(context.getResources().getColor(R.color.widget_divider));

        avatarView = new CircleImageView(context);
        int size = DensityUtil.dp2px(context, 44);
        addView(avatarView, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(vertical ? 12 : 16);
        titleView.setTextColor(context.getResources().getColor(R.color.widget_text_primary));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(13);
        subtitleView.setTextColor(context.getResources().getColor(R.color.widget_text_secondary));
        subtitleView.setSingleLine(true);
        subtitleView.setVisibility(GONE);
        texts.addView(subtitleView);
        LayoutParams textsParams = vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textsParams.setMargins(vertical ? 0 : DensityUtil.dp2px(context, 12), vertical ? DensityUtil.dp2px(context, 4) : 0, 0, 0);
        addView(texts, textsParams);
    }

    protected void setTexts(CharSequence title, CharSequence subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    protected void setAvatar(String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(placeholder);
        } else {
            MessageUtils.loadImageInto(avatarView, url, placeholder);
        }
    }

    protected void addEndView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(getContext(), 8);
        addView(view, params);
    }

    protected void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            float start = getPaddingLeft() + avatarView.getWidth() + DensityUtil.dp2px(getContext(), 12);
            canvas.drawLine(start, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}

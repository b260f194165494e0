/*
 * Shows one row for adding a contact. The layout is inflated into this frame, then bind fills in
 * the name, an optional subtitle and the avatar. updateState uses an integer state to pick which
 * of the add button, the added label and the progress bar is visible. A tap on the add button
 * reaches the caller through OnItemClickListener with the row index. draw can paint a thin bottom
 * divider over the children.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sydetix.lite.R;
import app.chat.display.MainThread;
import app.chat.display.MessageUtils;
import org.sydetix.foundation.event.DensityUtil;

/**
 * 通讯录添加联系人项
 */
public class ContactMatchItemCell extends FrameLayout {
    public ImageView avatarView;
    public TextView titleView;
    public TextView subtitleView;
    public View addLayout;
    public TextView addedView;
    public ProgressBar progressBar;
    private View contentView;
    private boolean showSeparator = false;
    /**
     * Static, so every cell shares one Paint; each constructor sets the same colour and stroke
     * width on it again.
     */
    private static Paint linePaint = new Paint();
    private int separatorHeight;
    private boolean showProgress;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public ContactMatchItemCell(Context context) {
        this(context, null);
    }

    public ContactMatchItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(0xffd9d9d9);

        separatorHeight = DensityUtil.dipToPx(context, 0.5f);
        linePaint.setStrokeWidth(separatorHeight);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to the cell, so contentView is the
        // cell itself and the lookups below search its new children.
        contentView = inflater.inflate(R.layout.cell_contact_match_layout, this);
        avatarView = contentView.findViewById(R.id.avatar_icon);
        addLayout = contentView.findViewById(R.id.layout_contact_match_add);
        titleView = contentView.findViewById(R.id.tv_title);
        subtitleView = contentView.findViewById(R.id.tv_subtitle);
        addedView = contentView.findViewById(R.id.tv_added);
        progressBar = contentView.findViewById(R.id.progressbar);
    }

    /**
     * State 1 shows only the add button. States 0 and 5 hide it and show the added label only when
     * isAdd is false. State -1 shows only the progress bar. Any other value changes nothing, so a
     * reused cell keeps whatever its last bind left visible.
     */
    private void updateState(int state, boolean isAdd) {
        switch (state) {
            case 1:
                addLayout.setVisibility(View.VISIBLE);
                addedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 0:
            case 5:
                addLayout.setVisibility(View.GONE);
                if (isAdd) {
                    addedView.setVisibility(View.GONE);
                } else {
                    addedView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                break;
            case -1:// progressbar
                addLayout.setVisibility(View.GONE);
                addedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void bind(int index, long userId, String name, String subtitle, String avatarUrl, int state, boolean isAdd, OnItemClickListener l) {
        titleView.setText(name);
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
        updateState(state, isAdd);
        // Two specific user ids get their own placeholder drawable; every other id falls back to
        // the default user icon.
        if (userId == 10000L) {
            MessageUtils.loadImageInto(avatarView, avatarUrl, R.drawable.ic_chat_helper);
        } else if (userId == 8888L) {
            MessageUtils.loadImageInto(avatarView, avatarUrl, R.drawable.ic_chat_wallet_helper);
        } else {
            MessageUtils.loadImageInto(avatarView, avatarUrl, R.drawable.default_user_icon);
        }

        // Each bind installs a new listener that captures this call's index and l, so a reused
        // cell reports its current row; a null l makes taps do nothing.
        addLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onItemClick(index);
                }
            }
        });
        // This runs after updateState, so it turns the progress bar on whatever state chose.
        if (showProgress) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (showSeparator) {
            int leftPadding = getResources().getInteger(R.integer.seperate_left_padding);
            // y is the height minus half the stroke, so the line stays inside the bottom edge: a 2
            // px separator is centred at getHeight() - 1. Integer division puts a 1 px stroke at
            // getHeight() itself.
            canvas.drawLine(MainThread.dp(leftPadding), getHeight() - separatorHeight / 2, getWidth() - getPaddingRight(), getHeight() - separatorHeight / 2, linePaint);
        }
    }
}

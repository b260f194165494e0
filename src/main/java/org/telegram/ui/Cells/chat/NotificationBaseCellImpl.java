/*
 * Hosts a notification message in a width-limited container and turns taps, double taps and long
 * presses on that container into message hooks. bindContent records the position and message on
 * every call. The layout, the binding and the subclass view are set up only once, guarded by the
 * bound flag. The default long-press menu holds only a delete entry, and onMessageTap and
 * onMessageClick do nothing unless overridden.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.adapter.MessageMenuClickHandler;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.ui.Cells.chat.messagecell.BaseChatCell;
import org.telegram.ui.Components.WidthLimitFrameLayout;

/**
 * Base cell for notification messages. Its layout is built on the first bindContent, and
 * subclasses supply the inner view through createView.
 */
public abstract class NotificationBaseCellImpl extends BaseChatCell implements View.OnLongClickListener, View.OnClickListener, WidthLimitFrameLayout.OnDoubleTabListener {

    /**
     * Null until the first bindContent binds it, so the background, width and listener methods
     * need bindContent to have run.
     */
    @BindView(R.id.layout_container)
    WidthLimitFrameLayout mContainer;
    @BindView(R.id.stub_date)
    ViewStub dateStub;
    private Context context;
    private ViewGroup rootView;
    private int position;
    private TextView dateText;
    private LMessage message;

    public NotificationBaseCellImpl(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns true after showing the menu; overrides can add entries before calling show.
     */
    public boolean showMessageMenu(Context context, int postion, LMessage message, MessageMenuBuilder menuBuilder) {
        menuBuilder.addDelete();
        menuBuilder.show();
        return true;
    }

    @Override
    public void hideTime() {
        if (dateText != null) {
            dateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDoubleTab(View v) {
        if (v == mContainer) {
            onMessageTap(context, position, message);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the container is handled, and clicks reach here only after bindClickListener has
        // registered this cell.
        if (v == mContainer) {
            onMessageClick(context, position, message);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mContainer) {
            MessageMenuBuilder menuBuilder = new MessageMenuBuilder(context);
            menuBuilder.setClickListener(new MessageMenuClickHandler(context, message, menuBuilder));
            showMessageMenu(context, position, message, menuBuilder);
        }

        // The long press is reported as not consumed, even when the menu was shown.
        return false;
    }

    @Override
    public void setTimeText(String time) {
        // Inflates the date stub once; rootView is set only in bindContent, so this also needs
        // bindContent to have run first.
        if (dateText == null) {
            dateStub.inflate();
            dateText = rootView.findViewById(R.id.text_date);
        }
        dateText.setText(time);
        dateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentBackgroundColor(int color) {
        mContainer.setBackgroundColor(color);
    }

    @Override
    public void setContentBackgroundResource(int resId) {
        mContainer.setBackgroundResource(resId);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        mContainer.setMaxWidth(maxWidth);
    }

    private boolean bound = false;
    private int maxWidth;

    protected void bindClickListener() {
        mContainer.setOnClickListener(this);
    }

    protected void bindLongClickListener() {
        mContainer.setOnLongClickListener(this);
    }

    @Override
    public void bindContent(int position, LMessage message) {
        this.position = position;
        this.message = message;
        // Set up once per cell; later binds only swap the position and message, so createView runs
        // a single time.
        if (!bound) {
            removeAllViews();
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cell_chat_base_notification, this, false);
            addView(rootView);

            ButterKnife.bind(this, rootView);
            // 80% of the screen width; for example, 1080 px gives 864 px.
            maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            mContainer.setMaxWidth(maxWidth);
            mContainer.addView(createView(context, mContainer));
            bound = true;
        }
    }

    public void onMessageTap(Context context, int position, LMessage message) {
    }

    public void onMessageClick(Context context, int position, LMessage message) {
    }
}

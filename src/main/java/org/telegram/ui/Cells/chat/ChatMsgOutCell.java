/*
 * Displays an outgoing chat message with the same lazy ViewStub scheme as the incoming cell. The
 * container and stubs are bound with ButterKnife, and the date, selection, state, fire and avatar
 * views are each inflated once, on first need. setContentOffset maps a status code to a failure
 * icon, to nothing, or to a spinner. showStatus inflates the avatar stub on its first call and
 * loads the current user's small avatar.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.display.MessageUtils;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.lite.R;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class ChatMsgOutCell extends BaseChatCheckCell {
    @BindView(R.id.layout_chat_baseout_container)
    WidthLimitFrameLayout container;
    ImageView fireImage;
    /**
     * Private and unbound; it exists only after showStatus inflates its stub, so getContentView
     * returns null before then.
     */
    private ImageView avatarImage;
    ProgressBar loadingState;
    ImageView stateImage;
    ImageView selectImage;
    @BindView(R.id.stub_date)
    ViewStub dateStub;
    @BindView(R.id.stub_avatar)
    ViewStub avatarStub;
    @BindView(R.id.stub_fire)
    ViewStub fireStub;
    @BindView(R.id.stub_selected)
    ViewStub moreModeStub;
    @BindView(R.id.stub_state)
    ViewStub stateStub;

    private TextView dateText;
    private ChatCellRootLayout rootLayout;

    public ChatMsgOutCell(@NonNull Context context, ViewGroup parent, boolean selectable) {
        super(context, selectable);
        rootLayout = (ChatCellRootLayout) LayoutInflater.from(context).inflate(R.layout.cell_chat_base_out, parent, false);
        ButterKnife.bind(this, rootLayout);
        initBackground();
    }

    private void hideStateViews() {

        if (null != loadingState) {
            loadingState.setVisibility(View.GONE);
        }
        if (null != stateImage) {
            stateImage.setVisibility(View.GONE);
        }
    }

    private void ensureStateViews() {
        // Guards the single allowed inflation of the state stub; both views come from the same
        // inflated layout.
        if (null == loadingState || null == stateImage) {
            stateStub.inflate();
            loadingState = rootLayout.findViewById(R.id.loading_state);
            stateImage = rootLayout.findViewById(R.id.image_state);
        }
    }

    private void showStateIcon(int icon) {
        ensureStateViews();
        loadingState.setVisibility(View.GONE);
        stateImage.setImageResource(icon);
        stateImage.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        ensureStateViews();
        loadingState.setVisibility(View.VISIBLE);
        stateImage.setVisibility(View.GONE);
    }

    @Override
    public TextView getTimeView() {
        if (dateText == null) {
            dateStub.inflate();
            dateText = rootLayout.findViewById(R.id.text_date);
        }
        return dateText;
    }

    @Override
    public ImageView getAvatarView() {
        if (selectImage == null) {
            moreModeStub.inflate();
            selectImage = rootLayout.findViewById(R.id.image_select);
        }
        return selectImage;
    }

    @Override
    public void resetState() {
        if (null != fireImage) {
            fireImage.setVisibility(View.GONE);
        }
    }

    @Override
    public WidthLimitFrameLayout getContentContainer() {
        return container;
    }

    @Override
    public void setContentOffset(int offset) {
        // 2 shows the failure icon, 1 hides the state views, and any other value shows the
        // spinner; unlike the incoming cell, there is no unread case here.
        if (offset == 2) {
            showStateIcon(R.drawable.icon_file_fail);
        } else if (offset == 1) {
            hideStateViews();
        } else {
            showLoading();
        }
    }

    @Override
    public void hideStatus() {
        if (selectImage != null) {
            selectImage.setVisibility(View.GONE);

        }
    }

    @Override
    public void showStatus() {
        // Inflated once and made visible; later calls only reload the image.
        if (avatarImage == null) {
            avatarStub.inflate();
            avatarImage = rootLayout.findViewById(R.id.image_avatar);
            avatarImage.setVisibility(View.VISIBLE);
        }
        // The image is loaded only when both the user config and its avatar URL are present;
        // otherwise the view keeps whatever it showed before.
        if (CurrentUserManager.getInstance().getUserConfig() != null && CurrentUserManager.getInstance().getUserConfig().smallAvatarUrl != null) {
            MessageUtils.loadImageInto(avatarImage, CurrentUserManager.getInstance().getUserConfig().smallAvatarUrl, R.drawable.default_user_icon);
        }
    }

    @Override
    public void updateLayout() {
        // The fire view is inflated once; resetState hides it without removing it.
        if (fireImage == null) {
            fireStub.inflate();
            fireImage = rootLayout.findViewById(R.id.image_fire);
        }
        fireImage.setVisibility(View.VISIBLE);
    }

    @Override
    public ChatCellRootLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public View getContentView() {
        return avatarImage;
    }

    @Override
    public View getBubbleView() {
        return stateImage;
    }

    public void initBackground() {
        // Called from the constructor, after binding, because it needs the bound container.
        setContentBackgroundResource(R.drawable.selector_bg_chat_out);
    }
}

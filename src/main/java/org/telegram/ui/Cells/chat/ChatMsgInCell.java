/*
 * Displays an incoming chat message. It inflates a root layout and binds its fixed views with
 * ButterKnife, while the date, selection, state and fire views sit in ViewStubs. Each of those
 * getters or show methods checks its cached field, inflates the stub once on first need and then
 * looks the view up in rootLayout. setContentOffset maps a status code to a failure icon, an
 * unread mark for unread audio, or a spinner. showStatus loads the sender's avatar with a
 * placeholder chosen by sender id and shows the name only for selectable cells.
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
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class ChatMsgInCell extends BaseChatCheckCell {
    @BindView(R.id.layout_chat_basein_container)
    WidthLimitFrameLayout container;
    @BindView(R.id.image_avatar)
    ImageView avatarImage;
    @BindView(R.id.text_name)
    TextView nameText;
    /**
     * These three have no binding annotation; they stay null until their stubs are inflated below.
     */
    ProgressBar loadingState;
    ImageView stateImage;
    ImageView selectImage;
    @BindView(R.id.stub_date)
    ViewStub dateStub;
    @BindView(R.id.stub_fire)
    ViewStub fireStub;
    @BindView(R.id.stub_selected)
    ViewStub moreModeStub;
    @BindView(R.id.stub_state)
    ViewStub stateStub;

    ImageView fireImage;

    private TextView dateText;
    private ChatCellRootLayout rootLayout;

    public ChatMsgInCell(@NonNull Context context, ViewGroup parent, boolean selectable) {
        super(context, selectable);
        // Inflated against parent for its layout params but not attached to it. Binding must
        // follow, so the annotated fields are set before initBackground or any getter runs.
        rootLayout = (ChatCellRootLayout) LayoutInflater.from(context).inflate(R.layout.cell_chat_base_in, parent, false);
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
        // A ViewStub can be inflated only once, so the cached fields gate the call; after that
        // first inflation, both views are looked up in rootLayout.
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
        // 2 shows the failure icon. 1 shows the unread icon only for an audio message whose
        // readState is 2, and otherwise hides both state views. Any other value, such as 0, shows
        // the spinner.
        if (offset == 2) {
            showStateIcon(R.drawable.icon_file_fail);
        } else if (offset == 1) {
            LMessage message = this.message;
            if (message.mediaConstructor == SGMediaObject.Audio.constructor && message.readState == 2) {
                showStateIcon(R.drawable.icon_file_unread);
            } else {
                hideStateViews();
            }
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
        SGLocalRPC.LUser fromUser = DialogCenter.getInstance().getUser(message.srcUin);
        // Stays empty when the sender is not known, so the placeholder drawable is what gets
        // shown.
        String avatarPath = "";
        if (null != fromUser) {
            avatarPath = fromUser.smallAvatarUrl;
        }

        // Only the placeholder differs between these branches: each fixed sender id and the
        // platform ids get their own drawable, and everyone else gets the default user icon.
        if (message.srcUin == 10000) {
            MessageUtils.loadImageInto(avatarImage, avatarPath, R.drawable.ic_chat_helper);
        } else if (message.srcUin == 8888) {
            MessageUtils.loadImageInto(avatarImage, avatarPath, R.drawable.ic_chat_wallet_helper);
        } else if (message.srcUin == 8000000003L) {
            MessageUtils.loadImageInto(avatarImage, avatarPath, R.drawable.ic_chat_msg_helper);
        } else if (ContactManager.getInstance().isPlatformId(message.srcUin)) {
            MessageUtils.loadImageInto(avatarImage, avatarPath, R.drawable.ic_chat_subscripe_helper);
        } else {
            MessageUtils.loadImageInto(avatarImage, avatarPath, R.drawable.default_user_icon);
        }

        // The name is filled in only for selectable cells; otherwise the view is hidden.
        if (selectable) {
            nameText.setText(DialogCenter.getInstance().getDisplayName(message.dialogId, message.srcUin));
        } else {
            nameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLayout() {
        // The fire view is created on first use; resetState hides it again without removing it.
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
        // Null until a state method has inflated the state stub.
        return stateImage;
    }

    public void initBackground() {
        setContentBackgroundResource(R.drawable.selector_bg_chat_in);
    }
}

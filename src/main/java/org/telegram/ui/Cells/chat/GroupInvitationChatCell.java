/*
 * Shows a group invitation as a tip line followed by the group's avatar. The tip is built from the
 * inviter's nickname and the group title, ellipsized to fit roughly three lines, and then followed
 * by a fixed hint. createView fixes the tip width at 40% of the screen and stores it in
 * maxTipWidth. bindData derives its ellipsizing budget from that width, so createView must run
 * first. A tap hands the decoded invitation and the dialog id to a helper that joins the group.
 * The menu offers recall for own sent messages, always offers delete, and offers multiple select
 * under the same state rule as the other cells.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.MainThread;
import app.chat.display.MediaFileManager;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.helper.MessageStatusIcons;
import org.sydetix.dao.dialogs.adapter.ContactActionHelper;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaStore;

public class GroupInvitationChatCell extends BaseChatCell {

    private TextView tipView;
    private ImageView avatarView;
    /**
     * Pixel width of the tip, 0.4 × screen width; a 1080 px screen gives 432.
     */
    private int maxTipWidth;
    /**
     * Decoded in bindData and reused by the click handler to join the group.
     */
    private SGMediaObject.GroupInvitation invitation;
    private ImageView stateIcon;

    public GroupInvitationChatCell(Context context, boolean fromGroup) {
        super(context, fromGroup);
    }

    @Override
    public void onContentClick(Context context, int position, LMessage message) {
        // The context is cast to BaseActivity, so this cell has to live inside one.
        ContactActionHelper.getInstance().joinGroupByInvitation((BaseActivity) context, invitation, message.dialogId);
    }

    @Override
    public boolean populateMenu(Context context, int position, LMessage message, MessageMenuBuilder menuBuilder) {
        // Recall, with an optional placeholder, is limited to outgoing messages whose send state
        // is 1.
        if (message.isOut && message.sendState == 1) {
            menuBuilder.addRecall();
            if (canForward()) {
                menuBuilder.addPlaceholder();
            }
        }
        menuBuilder.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_group_invitation, null);
        tipView = view.findViewById(R.id.tv_cell_chat_group_invitation_text);
        avatarView = view.findViewById(R.id.iv_cell_chat_group_invitation_avatar);
        stateIcon = view.findViewById(R.id.img_msg_state);

        // Setting both the minimum and the maximum to the same value pins the tip to exactly this
        // width, which the three-line budget in bindData relies on.
        maxTipWidth = (int)(DensityUtil.getScreenWidth(context) * 0.4);
        tipView.setMinWidth(maxTipWidth);
        tipView.setMaxWidth(maxTipWidth);

        return view;
    }

    @Override
    public void bindData(int position, LMessage message) {
        invitation = (SGMediaObject.GroupInvitation) SGMediaStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute, false);

        // The localized template takes the inviter's nickname first and the group title second.
        String msg = String.format(LocaleManager.getLocalizedString("GroupInvitationTips", R.string.GroupInvitationTips), invitation.inviteFromNickName, invitation.groupTitle);
        float textSize = tipView.getTextSize();
        String tips2 = LocaleManager.getLocalizedString("GroupInvitationTips2", R.string.GroupInvitationTips2);
        // The hint is measured at the tip's current text size so the space it needs can be
        // reserved.
        float wTips2 = MainThread.measureTextWidth(tips2, textSize);
        // Room for three lines of tip text, minus the appended hint and a margin
        float w = maxTipWidth * 3 - (wTips2 + MainThread.dpToPx(30.0f));

        // Example: with maxTipWidth 432, a hint of 120 px and 30 dp equal to 90 px, the budget is
        // 1296 − 210 = 1086 px; only the formatted message is cut to this width, and the hint is
        // appended afterwards so it is never ellipsized.
        msg = MainThread.ellipsizeText(w, msg, tipView.getTextSize());
        msg += tips2;
        tipView.setText(msg);

        // The download URL is derived from the avatar key, and the same key also goes to the
        // crypto image module.
        String avatarUrl = MediaFileManager.getInstance().getDownloadUrl(invitation.groupAvatarKey);
        // default_group_icon is shown as the placeholder for the avatar.
        ImageLoader2.getInstance().loadModuleWithTransformFlag(avatarView.getContext(), CryptoImageFactory.createFull(avatarUrl, "", invitation.groupAvatarKey, false), avatarView, R.drawable.default_group_icon, true);

        MessageStatusIcons.setDialogStatusIcon(message, stateIcon);

        // Bubble background follows the message direction.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }


}

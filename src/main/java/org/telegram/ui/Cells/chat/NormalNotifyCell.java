/*
 * Shows a one-line system notice in a chat and turns names inside it into tappable links. bindData
 * picks the text by the message's mediaConstructor. A new-friend tip is built locally from the
 * dialog's user. Any other constructor is decoded from msgPreContent and, when clickable, is
 * rendered with a callback that routes each tapped item either to the group management screen or
 * to a user profile. createView must run before bindData because it sets up textView.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.display.LocaleManager;
import app.chat.display.TimeoutErrors;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLocalRPC;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class NormalNotifyCell extends NotificationBaseCellImpl {

    private TextView textView;
    /**
     * Kept for starting activities from link callbacks, which run after bindData has returned.
     */
    private Context context;

    public NormalNotifyCell(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout params are not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_normal_notification, null);
        textView = view.findViewById(R.id.tv_normal_notification_text);
        // Without LinkMovementMethod the clickable spans from getClickableText would not react to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void bindData(final int position, final LMessage message) {

        String content;

        int constructor = message.mediaConstructor;

        if (constructor == SGLocalRPC.NewFriendTips.constructor) {

            SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(message.destUin);
            String targetName = "";
            if (user != null) {
                // The alias wins over the name when it is non-empty. An unknown user leaves the
                // name empty in the formatted tip.
                targetName = TextUtils.isEmpty(user.alias) ? user.name : user.alias;
            }

            content = String.format(LocaleManager.getLocalizedString("YouCanChatWithSomeoneTips", R.string.YouCanChatWithSomeoneTips), targetName);
            textView.setText(content);
        } else {
            String data = message.msgPreContent;
            XLNotificationObject notification = XLNotificationStore.Instance().SGdeserialize(constructor, data);

            if (notification instanceof XLNotificationObject.BaseClickableNotify) {
                XLNotificationObject.BaseClickableNotify clickableNotification = (XLNotificationObject.BaseClickableNotify) notification;
                textView.setText(clickableNotification.getClickableText(new XLNotificationObject.ClickableCallback() {
                    @Override
                    public void clickItemText(long userId, String text) {
                        // Ids below TimeoutErrors.Defaults.LIST_SIZE go to the group management
                        // path, where only LIST_START opens anything. Larger ids are treated as
                        // user ids for a profile.
                        if (userId < TimeoutErrors.Defaults.LIST_SIZE) {
                            openGroupManage(message.dialogId, userId, text);
                        } else {
                            openUserProfile(message.dialogId, userId);
                        }
                    }
                }));
            } else {
                // Non-clickable notices use plain text, and a failed decode shows an empty string.
                content = notification != null ? notification.getText() : "";
                textView.setText(content);
            }
        }
    }

    /**
     * The admin flag is false when the dialog detail is missing, and it is passed as "result". The
     * screen starts only when context is non-null.
     */
    private void openGroupManage(long dialogId, long userId, String text) {
        // Any other id below the threshold falls through, and nothing opens.
        if (userId == TimeoutErrors.Defaults.LIST_START) {
            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);

            boolean isGroupAdmin = false;
            if (null != detail)
                isGroupAdmin = detail.groupAuthFlag;

            Intent intent = new PackageIntent("org.sydetix.dao.dialogs.view.GroupManageActivity");
            intent.putExtra("dialogId", dialogId);
            intent.putExtra("result", isGroupAdmin);
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }

    private void openUserProfile(long dialogId, long userId) {
        PackageIntent intent = new PackageIntent();
        intent.putExtra("userId", userId);

        // Only dialog ids above 10000000000 take the group path, which looks up the member in the
        // dialog's group detail.
        boolean isGroup = dialogId > 10000000000L;
        GroupMember groupMember = null;

        if (isGroup) {
            SGLocalRPC.LGroupChatDialogDetail detail = (SGLocalRPC.LGroupChatDialogDetail) DialogCenter.getInstance().getDetail(dialogId);
            if (null != detail) {
                groupMember = detail.members.get(userId);
            }
        }

        boolean isContact = ContactManager.getInstance().isKnownUser(userId);
        // Users who are neither known contacts nor the current user get the request screen. In a
        // group dialog it carries from_where 2, plus the member's name, avatar and alias when the
        // member is found. Otherwise it carries from_where 1, a display name, and an avatar that
        // is empty for an unknown user.
        if (!isContact && userId != CurrentUserManager.getInstance().getUin()) {
            if (isGroup) {
                intent.putExtra("from_where", (byte) 2);
                if (groupMember != null) {
                    intent.putExtra("USER.KEY_NAME", groupMember.memberName);
                    intent.putExtra("USER.KEY_AVATAR", groupMember.memberSmallAvatarUrl);
                    intent.putExtra("extra", groupMember.memberAlias);
                }
            } else {
                intent.putExtra("from_where", (byte) 1);
                intent.putExtra("USER.KEY_NAME", DialogCenter.getInstance().getDisplayName(dialogId, userId));
                SGLocalRPC.LUser user = DialogCenter.getInstance().getUser(userId);
                intent.putExtra("USER.KEY_AVATAR", user != null ? user.smallAvatarUrl : "");
            }
            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
            context.startActivity(intent);
        } else {
            // Known contacts and the current user get the profile screen, which carries the
            // member's group alias when the member was found.
            if (groupMember != null) {
                intent.putExtra("UserParams.GroupAlias", groupMember.memberAlias);
            }
            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
            context.startActivity(intent);
        }
    }
}

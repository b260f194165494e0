/*
 * Chat bubble for system notification text; BaseSpanCell handles its clickable spans through
 * getSpanClickView. bindData picks the displayed text by the message's mediaConstructor.
 * User-related notifications get a keyword span that opens the user's info or friend-request
 * screen. Template-two notifications get their content, plus an optional URL, linkified, and
 * everything else gets the linkified template text. A long press ignores the supplied builder and
 * shows its own menu, whose listener acts by matching the tapped label.
 */
package org.telegram.ui.Cells.chat;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.account.DialogCenter;
import org.sydetix.base.core.SGApplication;
import org.sydetix.contacts.ContactManager;
import org.sydetix.dao.common.PackageIntent;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.adapter.MessageMenuBuilder;
import org.sydetix.dao.dialogs.selection.MessageChoice;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.lite.R;
import org.sydetix.mediacache.MessageFactory;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;

public class SystemTextCell extends BaseSpanCell {
    private EmojiconTextView contentText;
    /**
     * Computed once as 65% of screen width, e.g. 702 px on a 1080 px screen, and reapplied on
     * every bind.
     */
    private int maxWidth;
    /**
     * The constructor context, used to build the menu, resolve colors and start activities. Reply
     * casts it to SGChatActivity.
     */
    private Context viewContext;

    public SystemTextCell(Context context, boolean isChat) {
        super(context,isChat);
        viewContext = context;
        maxWidth = (int) (DensityUtil.getScreenWidth(viewContext) * 0.65f);
    }

    @Override
    public void onAvatarClick(Context activity, int index, LMessage message) {
        // Every avatar tap opens the assistant info screen, whatever the message is.
        activity.startActivity(new PackageIntent("org.sydetix.dao.user.AssistantInfoActivity"));
    }

    @Override
    public boolean populateMenu(Context activity, int index, final LMessage message, MessageMenuBuilder builder) {
        showMessageMenu(message);

        return true;
    }

    private void showMessageMenu(final LMessage message) {
        // A new builder is made on viewContext; the builder passed to populateMenu is never used.
        final MessageMenuBuilder builder = new MessageMenuBuilder(viewContext);
        builder.setClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                // Items are matched by comparing the tapped text with localized labels, so each
                // branch fires only when the text equals that label exactly.
                if (text.equals(LocaleManager.getLocalizedString("Reply", R.string.Reply))) {
                    ((SGChatActivity) viewContext).showReferMessage(MessageFactory.toPlainMessage(message));
                } else if (text.equals(LocaleManager.getLocalizedString("Forward", R.string.Forward))) {
                    // Forwarding uses mode 1 and a one-element list holding the plain form of this
                    // message under "data".
                    Bundle args = new Bundle();
                    args.putInt("mode", 1);
                    ArrayList plainMessages = new ArrayList<>();
                    plainMessages.add(MessageFactory.toPlainMessage(message));
                    args.putParcelableArrayList("data", plainMessages);

                    Intent intent = new PackageIntent("org.sydetix.dao.common.ForwardActivity");
                    intent.putExtras(args);
                    viewContext.startActivity(intent);
                } else if (text.equals(LocaleManager.getLocalizedString("Copy", R.string.Copy))) {
                    // Copies the template text. Before Honeycomb the legacy text clipboard is
                    // used; later versions set a plain-text ClipData.
                    String msgContent = MessageUtils.getTemplateText(message);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) SGApplication.appContext
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(msgContent);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SGApplication.appContext
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", msgContent);
                        clipboard.setPrimaryClip(clip);
                    }
                } else if (text.equals(LocaleManager.getLocalizedString("Delete", R.string.Delete))) {
                    DialogCenter.getInstance().deleteMessage(message);
                } else if (text.equals(LocaleManager.getLocalizedString("Multiple", R.string.Multiple))) {
                    EventBus.getDefault().post(new MessageChoice(true, message));
                }
            }
        });

        // Delete is the only entry this method adds, so its branch is the one the shown menu can
        // reach.
        builder.addDelete();
        builder.show();
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_chat_system_text, parent, false);
        contentText = (EmojiconTextView) v.findViewById(R.id.tv_chat_text_content);
        return v;
    }

    @Override
    public void bindData(int index, LMessage message) {
        setMaxWidth(maxWidth);

        // Link color follows direction: text_link for outgoing messages, text_link_in for incoming
        // ones.
        if (message.isOut) {
            contentText.setLinkTextColor(viewContext.getResources().getColor(R.color.text_link));
        } else {
            contentText.setLinkTextColor(viewContext.getResources().getColor(R.color.text_link_in));
        }

        String dialogExtraContent = message.msgPreContent;
        int constructor = message.mediaConstructor;
        String text = MessageUtils.getTemplateText(message);

        if (constructor == XLNotificationObject.AddFriendNotification.constructor ||
                constructor == XLNotificationObject.ThoseUserWithUnregisteredMobileNotification.constructor) {
            XLNotificationObject tmp = XLNotificationStore.Instance().SGdeserialize(constructor,
                    dialogExtraContent);
            String keyString = "";
            long userId = 0;
            // Only the unregistered-mobile notification supplies a keyword, its first param, and a
            // user id. For AddFriendNotification both keep their initial values.
            if (tmp instanceof XLNotificationObject.ThoseUserWithUnregisteredMobileNotification) {
                XLNotificationObject.ThoseUserWithUnregisteredMobileNotification notification = (XLNotificationObject.ThoseUserWithUnregisteredMobileNotification) tmp;
                keyString = notification.params.get(0);
                userId = notification.userId;
            }

            // A final copy is needed so the anonymous span listener can read the id.
            final long targetId = userId;

            SpannableString spannableString = LinkUtils.linkifyKeyword(text, keyString, new LinkUtils.OnSpanClickListener() {
                @Override
                public void onClick(String url, long flag) {
                    // A user not found by ContactManager gets the request screen, with from_where
                    // set to byte 1. A known user gets the info screen.
                    User user = ContactManager.getInstance().getUserByUin(targetId);
                    PackageIntent intent = new PackageIntent();
                    if (user == null) {
                        intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                        intent.putExtra("userId", targetId);
                        intent.putExtra("from_where", (byte) 1);
                    } else {
                        intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                        intent.putExtra("userId", targetId);
                    }
                    viewContext.startActivity(intent);
                }
            });
            contentText.setText(spannableString);
        } else if (constructor == XLNotificationObject.SystemTemplateTwoNotification.constructor) {
            XLNotificationObject.SystemTemplateTwoNotification tmp = (XLNotificationObject.SystemTemplateTwoNotification) XLNotificationStore.Instance().SGdeserialize(constructor, dialogExtraContent);

            // With urlFlag set, the URL goes on its own line, e.g. content "Update" and url "u"
            // become "Update\nu". Otherwise only the content is shown.
            String textTmp = tmp.urlFlag ? new StringBuffer().append(tmp.getContent()).append("\n").append(tmp.url).toString() : tmp.getContent();
            contentText.setText(LinkUtils.linkifyText(viewContext,
                    textTmp,
                    message.burnAfterReadingFlag));
        } else {
            contentText.setText(LinkUtils.linkifyText(viewContext,
                    text,
                    message.burnAfterReadingFlag));
        }
    }

    @Override
    protected TextView getSpanClickView() {
        return contentText;
    }
}

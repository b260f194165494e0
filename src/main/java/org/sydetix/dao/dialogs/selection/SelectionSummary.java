/*
 * Holds the result of picking chat messages and turns the picked LMessages into one text. The
 * static selectCount, capped at 20 by isLimitReached, is shared by every instance. Each instance
 * keeps its own state, hint and message list. buildSummary walks the list in order, naming each
 * sender and choosing the text source by display type.
 */
package org.sydetix.dao.dialogs.selection;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class SelectionSummary {
    /**
     * Shared by all instances; within this class only isLimitReached reads it.
     */
    public static volatile int selectCount;
    public SelectState state = SelectState.SELECT_OK;
    public String hint;
    public List<LMessage> messages = new ArrayList<>();

    /**
     * 选择消息警语描述
     */
    public static String restrictTips() {
        // The 20 fills the format argument of the localized tips and matches the cap in
        // isLimitReached.
        return LocaleManager.getFormattedString("select_msg_restrict_tips", R.string.select_msg_restrict_tips,
                20);
    }


    /**
     * The current user's name comes from their user config, not contacts; an unknown uin or a
     * blank nickname yields an empty string.
     */
    private static String nickNameOf(long uin) {
        if (CurrentUserManager.getInstance().getUin() == uin) {
            return CurrentUserManager.getInstance().getUserConfig().nickName;
        }
        User user = ContactManager.getInstance().getUserByUin(uin);
        return user == null ? "" : TextUtils.isEmpty(user.nickName) ? "" : user.nickName;
    }

    public static boolean isLimitReached() {
        // For example, 19 gives false and 20 gives true.
        return selectCount >= 20;
    }

    public enum SelectState {
        SELECT_ERR,
        SELECT_NULL,
        SELECT_LIMIT,
        SELECT_OK
    }

    /**
     * One message returns its raw msgPostContent without time or name; otherwise each message
     * becomes a line of "[MM/dd HH:mm] nickname: text".
     */
    public String buildSummary() {
        if (messages.size() == 1) {
            return messages.get(0).msgPostContent;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("[MM/dd HH:mm]");
        StringBuilder sb = new StringBuilder();
        int type;
        for (LMessage msg : messages) {
            type = MessageUtils.toDisplayType(msg.mediaConstructor);
            sb.append(sdf.format(new Date(msg.msgSendTime)));
            sb.append(" " + nickNameOf(msg.srcUin) + ": ");
            if (type == 1700) {
                // 模板文本
                sb.append(MessageUtils.getTemplateText(msg));
            } else if (type == 1702) {
                // 系统模板通知
                XLNotificationObject.SystemTemplateTwoNotification
                        systemTemplateTwoNotification = (XLNotificationObject.SystemTemplateTwoNotification)
                        XLNotificationStore.Instance().SGdeserialize(
                                msg.mediaConstructor,
                                msg.mediaAttribute);
                // A null result leaves the line with only its time and name.
                if (null != systemTemplateTwoNotification) {
                    sb.append(systemTemplateTwoNotification.content);
                }
            } else {
                sb.append(msg.msgPostContent);
            }
            sb.append("\n");
        }
        // Drops the newline added after the last message.
        return sb.substring(0, sb.length() - 1);
    }


}

/*
 * Defines the notification objects the client handles, each a subclass of XLNotificationObject
 * that reports a static int constructor through getConstructor and exposes its data as public
 * fields. Abstract bases near the end split them by how they are shown. InvisibleNotify gives
 * empty text, display type Integer.MAX_VALUE and isVisibleNotify false. TemplateIdNotify builds
 * text from templateId and params through TemplateId.getTemplateMessage, and
 * VisibleClickableTemplateIdNormalNotify turns that text into a SpannableString whose name spans
 * report a user id to a ClickableCallback. Types implementing HandleNotify apply side effects in
 * handleNotification, mostly by handing fields or the whole object to NotificationHandler,
 * EventBus or a manager singleton.
 */
package org.telegram.xlnet;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chat.display.TimeoutErrors;
import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.net.endpoint.NettyEndpoint;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.push.PushUtil;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.dao.dialogs.adapter.DialogSync;
import org.sydetix.foundation.oss.AliyunManager;
import org.sydetix.lite.R;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.account.DialogCenter;
import org.sydetix.account.MessageStore;
import org.sydetix.applog.UploadAppLogTask;
import org.sydetix.bean.GroupIdRequest;
import org.telegram.response.WalletNotificationResponse;
import org.telegram.sgnet.TemplateId;

/**
 * Every subclass must answer getConstructor, getDisplayType, getText and isVisibleNotify, either
 * directly or by inheriting the answers from the abstract bases declared after the concrete types.
 */
@SuppressWarnings("unused")
public abstract class XLNotificationObject {

    /**
     * Visible wallet notice whose data field holds a JSON string. getText parses that string on
     * every call and picks a localized title from the response's src value. getDisplayType reports
     * the fixed code 8888.
     */
    public static class WalletNotification extends VisibleNotify {
        /**
         * The constructor field is static and not final, so setConstructor changes the id reported
         * by getConstructor for every instance of the class at once, including objects that
         * already exist.
         */
        public static int constructor = 1342373895;

        public static void setConstructor(int constructor) {
            WalletNotification.constructor = constructor;
        }

        public String data;
        public String title;

        public int getConstructor() {
            return constructor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String getText() {
            // Any exception thrown while parsing or comparing is caught and printed, and the
            // method then returns the title field unchanged. A null fromId on a TRANSFER response
            // is one such case, and so is data that does not parse.
            try {
                WalletNotificationResponse response = JSON.parseObject(data, WalletNotificationResponse.class);
                // Only three src values are recognised. For any other value title keeps whatever
                // it held before this call, which may be a title computed earlier or null.
                if ("TRANSFER".equals(response.getSrc())) {
                    // The sender is compared as text: the current user's uin is turned into a
                    // string by concatenation. So a fromId of "1001" matches uin 1001 and selects
                    // walletOut, and any other sender selects walletIn.
                    if (response.getFromId().equals("" + CurrentUserManager.getInstance().getUser().getUin())) {
                        title = LocaleManager.getLocalizedString("walletOut", R.string.walletOut);
                    } else {
                        title = LocaleManager.getLocalizedString("walletIn", R.string.walletIn);
                    }
                } else if ("RED_PACKET_ROB".equals(response.getSrc())) {
                    title = LocaleManager.getLocalizedString("redPacketIn", R.string.redPacketIn);
                } else if ("RED_PACKET_REFUND".equals(response.getSrc())) {
                    title = LocaleManager.getLocalizedString("redPacketRefundIn", R.string.redPacketRefundIn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The chosen title is kept in the field as well as returned, so a later call that
            // matches no branch returns the same title again.
            return title;
        }

        /**
         * Fixed display code for this type, unrelated to the 10001 default used by the normal
         * bases.
         */
        @Override
        public int getDisplayType() {
            return 8888;
        }
    }

    /**
     * Visible red envelope notice. Its text comes from its own getText rather than from
     * templateId, and its own getClickableText styles only the localized red envelope word instead
     * of user names.
     */
    public static class RedPacketNotifation extends VisibleClickableTemplateIdNormalNotify
            implements HandleNotify {
        /**
         * This class has no setConstructor, so its id can be changed only by assigning the public
         * static field directly.
         */
        public static int constructor = 1342373894;
        public String operatorNickName;
        public long operatorUserId;
        public String sendSign;
        /**
         * Selects the wording in getText: 0 and 1 choose two different formats, and any other
         * value gives empty text unless the operator is the current user.
         */
        public int type;

        public int getConstructor() {
            return constructor;
        }

        /**
         * Only the first occurrence of the localized word is styled. It gets a red color span and
         * a click span over the same range. Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so
         * text inserted at either edge of the range is not pulled into the spans.
         */
        @Override
        public SpannableString getClickableText(final ClickableCallback clickCallback) {
            String redEnvelope = LocaleManager.getLocalizedString("RedEnvelope", R.string.RedEnvelope);
            String text = getText();
            SpannableString string = new SpannableString(text);
            // Calls getText again, so the text matches what getText returns for the current field
            // values, including the current-user check.
            int start = text.indexOf(redEnvelope);
            // nothing to highlight when the text has no red envelope word
            if (start < 0) {
                return string;
            }
            // Example: text "Ann opened your Red Envelope" with the word "Red Envelope" gives
            // start 16 and end 16 + 12 = 28.
            int end = redEnvelope.length() + start;
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                    SGApplication.getInstance().getApplicationContext(), R.color.red)), start, end, 33);
            string.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The callback is optional. Without one the span is still colored but a click
                    // does nothing. It receives operatorUserId and sendSign rather than a display
                    // name.
                    if (clickCallback != null) {
                        clickCallback.clickItemText(operatorUserId, sendSign);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Turns off the underline ClickableSpan draws by default, so only the red
                    // color marks the link.
                    paint.setUnderlineText(false);
                }
            }, start, end, 33);
            return string;
        }

        /**
         * The current-user check comes first and overrides type: if the operator is the current
         * user, redPacketTipsTwo is filled with the envelope word only. Otherwise type 0 or 1
         * selects a format filled with operatorNickName and then the envelope word, and any other
         * type returns an empty string, which getClickableText then returns unstyled.
         */
        @Override
        public String getText() {
            String redEnvelope = LocaleManager.getLocalizedString("RedEnvelope", R.string.RedEnvelope);
            if (operatorUserId == CurrentUserManager.getInstance().getUin()) {
                return String.format(LocaleManager.getLocalizedString("redPacketTipsTwo", R.string.redPacketTipsTwo), redEnvelope);
            }
            if (type == 0) {
                return String.format(LocaleManager.getLocalizedString("redPacketTipsOne", R.string.redPacketTipsOne),
                        operatorNickName, redEnvelope);
            }
            if (type == 1) {
                return String.format(LocaleManager.getLocalizedString("redPacketTips", R.string.redPacketTips),
                        operatorNickName, redEnvelope);
            }
            return "";
        }

        @Override
        public String toString() {
            return "RedPacketNotifation{" +
                    "sendSign='" + sendSign + '\'' +
                    ", operatorUserId=" + operatorUserId +
                    ", operatorNickName='" + operatorNickName + '\'' +
                    ", type=" + type +
                    '}';
        }

        /**
         * Same display code as RedPacketOpenNotification, so both types report the same display
         * type.
         */
        @Override
        public int getDisplayType() {
            return 10501;
        }

        /**
         * The body is empty, so dispatching this notice through HandleNotify has no side effect.
         */
        @Override
        public void handleNotification(long id) {
        }
    }

    /**
     * Plain holder for one entry of ArticlePushNotification.articleList. It has no constructor id
     * and is not a notification itself.
     */
    public static class Article {
        public String articleImage;
        public String articleSummary;
        public String articleTitle;
        public String jumpUrl;
    }

    /**
     * Visible push of a list of articles, using the display code 12703 instead of the 10001 that
     * VisibleNormalNotify would supply.
     */
    public static class ArticlePushNotification extends VisibleNormalNotify {
        public static int constructor = 805634051;
        public List<Article> articleList;

        public int getConstructor() {
            return constructor;
        }

        /**
         * Only the first article's title is shown. A null or empty list gives an empty string, and
         * a first article whose title is null gives null.
         */
        @Override
        public String getText() {
            if (articleList != null && articleList.size() > 0) {
                return articleList.get(0).articleTitle;
            }
            return "";
        }

        @Override
        public int getDisplayType() {
            return 12703;
        }
    }

    /**
     * Invisible request that carries a destination id, a log type and a startTime to endTime
     * window. Handling it schedules an UploadAppLogTask that is given this object.
     */
    public static class UploadAppLogNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1879179280;
        public long destId;
        public long endTime;
        public int logType;
        public long startTime;

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getLogType() {
            return logType;
        }

        public void setLogType(int logType) {
            this.logType = logType;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * The id argument is not used. The task is posted to NettyEndpoint with a three second
         * delay instead of being run inline, so this method returns right away.
         */
        @Override
        public void handleNotification(long notificationId) {
            NettyEndpoint.getInstance().postDelayed(new UploadAppLogTask(this), 3, TimeUnit.SECONDS);
        }

        @Override
        public String toString() {
            return "UploadAppLogNotification{" +
                    "destId=" + destId +
                    ", logType=" + logType +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }

        /**
         * Gives the same answer InvisibleNotify already gives.
         */
        @Override
        public boolean isVisibleNotify() {
            return false;
        }
    }

    /**
     * Visible payment notice that shows only its title. getText does not read the amount, content,
     * time or flow id fields.
     */
    public static class OPayTemplateOneNotification extends VisibleNotify {
        public static int constructor = 1879179278;
        public String amountDesc;
        public long cashAmount;
        public String content;
        public long time;
        public String title;
        public long userFlowId;

        public int getConstructor() {
            return constructor;
        }

        /**
         * Returns null when the payload had no title.
         */
        @Override
        public String getText() {
            return title;
        }

        @Override
        public int getDisplayType() {
            return 13201;
        }
    }

    /**
     * Visible order notice that, like the payment template, shows only its title with the fixed
     * display code 13200.
     */
    public static class OrderTemplateOneNotification extends VisibleNotify {
        public static int constructor = 1879179275;
        public long amount;
        public String amountDesc;
        /**
         * Declared as a byte, so only values from -128 to 127 fit.
         */
        public byte amountType;
        public String content;
        public String orderNo;
        public long time;
        public String title;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return title;
        }

        @Override
        public int getDisplayType() {
            return 13200;
        }
    }

    /**
     * Serializable per-member arrival and read state, collected in GroupChatAckNotification's
     * member list. It is not a notification object and has no constructor id.
     */
    public static class GroupMemberAckNotification implements Serializable {
        public boolean arrivalFlag;
        public long arrivalTime;
        public long memberUid;
        public String nickName;
        public boolean readFlag;
        public long readTime;
        public String smallAvatarUrl;
    }

    /**
     * Invisible receipt summary for one message in one group: counts of arrived, not arrived, read
     * and unread, plus per-member details.
     */
    public static class GroupChatAckNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1610743854;
        public int arrivalNum;
        public long groupId;
        public long msgId;
        public int notArrivalNum;
        public int notReadNum;
        public int readNum;
        /**
         * Starts as an empty list, so a payload with no members leaves it empty rather than null
         * unless the field is replaced.
         */
        public List<GroupMemberAckNotification> groupMemberAckNotificationList = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        /**
         * The id argument is ignored. The whole object is passed to DialogSync.applyGroupChatAck
         * and its result is subscribed to with no callbacks, so nothing here waits for or inspects
         * the outcome.
         */
        @Override
        public void handleNotification(long notificationId) {
            DialogSync.applyGroupChatAck(this).subscribe();
        }
    }

    /**
     * Visible template notice. Its text comes from TemplateIdNotify.getText using templateId and
     * params, and groupUin is not read when building it.
     */
    public static class InviterNotification extends VisibleTemplateIdNormalNotify {
        public static int constructor = 1610743840;

        public static void setConstructor(int constructor) {
            InviterNotification.constructor = constructor;
        }

        public long groupUin;

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public int getConstructor() {
            return constructor;
        }

        /**
         * Lists groupUin and templateId but not params.
         */
        @Override
        public String toString() {
            return "InviterNotification [groupUin=" + groupUin + ", templateId=" + templateId
                    + "]";
        }

    }

    /**
     * Visible notice that shows the notice string verbatim and takes the default display code
     * 10001 from VisibleNormalNotify.
     */
    public static class AddGroupChatUserNoticeNotification extends VisibleNormalNotify {
        public static int constructor = 1610743833;

        public static void setConstructor(int constructor) {
            AddGroupChatUserNoticeNotification.constructor = constructor;
        }

        public String notice;
        public long groupUin;

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AddGroupChatUserNoticeNotification [notice=" + notice + ", groupUin="
                    + groupUin + "]";
        }

        /**
         * Returns null when notice was never set.
         */
        @Override
        public String getText() {
            return notice;
        }
    }

    /**
     * Clickable group notice. When the operator is neither 0 nor the current user, it becomes the
     * single clickable id, and handling refreshes the admin list of the group id it is given.
     */
    public static class DeleteGroupChatAdminNotification extends
            VisibleClickableTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        public static int constructor = 1610743832;
        public long groupUin;
        public long operatorUserId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        /**
         * Replaces the inherited params list, so passing null makes getParams return null and
         * turns off clickable names.
         */
        public void setParams(List<String> params) {
            this.params = params;
        }

        /**
         * Feeds getIdListFromParam through the inherited getClickableIdList, which puts this id
         * first when it is nonzero and not the viewer.
         */
        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        /**
         * The long argument is passed straight through as the group id. groupUin is not consulted
         * here, so the caller decides which group is refreshed.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.updateGroupAdminList(groupId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatAdminNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable admin-added notice. It declares no operator field and does not override
     * getOperatorUserId, so the base returns 0 and only the promoted users in userIdList become
     * clickable ids.
     */
    public static class AddGroupChatAdminNotification extends
            VisibleClickableTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        public static int constructor = 1610743831;
        public long groupUin;
        public List<Long> userIdList = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        /**
         * Same refresh as the delete variant: the admin list of the group id passed in is
         * reloaded.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.updateGroupAdminList(groupId);
        }

        @Override
        public String toString() {
            return "AddGroupChatAdminNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        /**
         * Example: userIdList [7, 9] with the base operator id 0 gives [7, 9]. getClickableText
         * places the names split from params in the same order.
         */
        @Override
        public List<Long> getClickableIdList() {
            return getIdListFromParam(userIdList);
        }
    }

    /**
     * Invisible notice that declares its own templateId and params instead of extending
     * TemplateIdNotify, so getText stays the empty string from InvisibleNotify and nothing is
     * rendered from the template.
     */
    public static class AgreeAddGroupChatNotification extends InvisibleNotify {
        public static int constructor = 1610743830;
        public long groupUin;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "AgreeAddGroupChatNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Visible, non-clickable template notice. Handling sets the auth flag of the group id it is
     * given to false.
     */
    public static class TurnOffGroupAuthNotification extends VisibleTemplateIdNormalNotify
            implements GroupNotify, HandleNotify {
        public static int constructor = 1610743829;
        public long groupUin;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        /**
         * The flag is fixed by the class (false here, true in the turn-on type) rather than read
         * from the payload.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.updateGroupAuthFlag(groupId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupAuthNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Mirror of the turn-off type. Handling sets the auth flag to true for the group id passed in.
     */
    public static class TurnOnGroupAuthNotification extends VisibleTemplateIdNormalNotify
            implements GroupNotify, HandleNotify {
        public static int constructor = 1610743828;
        public long groupUin;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.updateGroupAuthFlag(groupId, true);
        }

        @Override
        public String toString() {
            return "TurnOnGroupAuthNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable notice whose operator is the one clickable id. Handling switches screenshot
     * notification off for the group id passed in.
     */
    public static class TurnOffGroupChatTakeScreenshotNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743827;
        public long groupUin;
        public long operatorUserId;

        /**
         * Read by getIdListFromParam: an operator of 0 or equal to the current user's uin gives no
         * clickable ids.
         */
        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        /**
         * Uses the same NotificationHandler call as the private-chat screenshot types, with false
         * as the switch value.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.switchScreenshotNotification(groupId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatTakeScreenshotNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Mirror of the turn-off type, switching screenshot notification on for the group id passed
     * in.
     */
    public static class TurnOnGroupChatTakeScreenshotNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743826;
        public long groupUin;
        public long operatorUserId;

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.switchScreenshotNotification(groupId, true);
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatTakeScreenshotNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable notice about a join request. It does not implement HandleNotify, so receiving it
     * changes no local state. A localized suffix is added as an extra clickable phrase next to the
     * applicant's name.
     */
    public static class NewUserApplyAddGroupNotification extends
            VisibleClickableTemplateIdNormalNotify implements GroupNotify {
        public static int constructor = 1610743825;
        public long groupUin;
        public long operatorUserId;

        public static void setConstructor(int constructor) {
            NewUserApplyAddGroupNotification.constructor = constructor;
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        /**
         * Only the first param is offered, and getNameListFromParam then splits it on commas.
         * Example: params ["Ann,Bob", "Team"] gives names [Ann, Bob]. Null or empty params, or an
         * empty clickable id list, gives null.
         */
        @Override
        public List<String> getClickableNameList() {
            List<String> list = getParams();
            if ((list != null && !list.isEmpty())) {
                List<String> clickableTxtList = new ArrayList<>();
                clickableTxtList.add(list.get(0));
                return getNameListFromParam(clickableTxtList);
            } else {
                return getNameListFromParam(null);
            }
        }

        /**
         * Adds one extra phrase. getClickableText appends it after the names, while its id from
         * getExtraClickableTextId is appended after the user ids.
         */
        @Override
        public List<String> getExtraClickableText() {
            List<String> extraClickableText = new ArrayList<>();
            extraClickableText.add(LocaleManager.getString(R.string.ApplyJoinGroupSuffixTips));
            return extraClickableText;
        }

        /**
         * TimeoutErrors.Defaults.LIST_START is the id placed after the clickable user ids to go
         * with the suffix phrase.
         */
        @Override
        public List<Long> getExtraClickableTextId() {
            List<Long> extraClickableTextId = new ArrayList<>();
            extraClickableTextId.add(TimeoutErrors.Defaults.LIST_START);
            return extraClickableTextId;
        }

        @Override
        public String toString() {
            return "NewUserApplyAddGroupNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable notice for a new group announcement. Handling stores the content, poster, poster
     * avatar and post time for the group, and the poster's uin is returned as the operator id.
     */
    public static class UpdateGroupNoticeNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743824;
        public long groupUin;
        public String announcementContent;
        public long announcementPostTime;
        public long announcementPostUin;
        public String announcementPostUserSmallAvatarUrl;

        public static void setConstructor(int constructor) {
            UpdateGroupNoticeNotification.constructor = constructor;
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public long getAnnouncementPostTime() {
            return announcementPostTime;
        }

        public void setAnnouncementPostTime(long announcementPostTime) {
            this.announcementPostTime = announcementPostTime;
        }

        public long getAnnouncementPostUin() {
            return announcementPostUin;
        }

        public void setAnnouncementPostUin(long announcementPostUin) {
            this.announcementPostUin = announcementPostUin;
        }

        public String getAnnouncementPostUserSmallAvatarUrl() {
            return announcementPostUserSmallAvatarUrl;
        }

        public void setAnnouncementPostUserSmallAvatarUrl(String announcementPostUserSmallAvatarUrl) {
            this.announcementPostUserSmallAvatarUrl = announcementPostUserSmallAvatarUrl;
        }

        public String getAnnouncementContent() {
            return announcementContent;
        }

        public void setAnnouncementContent(String announcementContent) {
            this.announcementContent = announcementContent;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        /**
         * Argument order is group id, content, poster uin, avatar URL, post time. The group id
         * comes from the caller rather than from groupUin.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.updateGroupNotice(groupId, announcementContent, announcementPostUin,
                    announcementPostUserSmallAvatarUrl, announcementPostTime);
        }

        /**
         * Makes the poster the clickable operator, unless the poster is the current user or 0.
         */
        @Override
        public long getOperatorUserId() {
            return announcementPostUin;
        }

        @Override
        public String toString() {
            return "UpdateGroupNoticeNotification{" +
                    "groupUin=" + groupUin +
                    ", announcementContent='" + announcementContent + '\'' +
                    ", announcementPostTime=" + announcementPostTime +
                    ", announcementPostUin=" + announcementPostUin +
                    ", announcementPostUserSmallAvatarUrl='" + announcementPostUserSmallAvatarUrl + '\'' +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable notice for turning burn-after-reading off. Handling passes false and a time of 0,
     * so the payload carries no time for this type.
     */
    public static class TurnOffGroupChatBurnAfterReadingNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743817;
        public long groupUin;
        public long operatorUserId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.switchBurnAfterReading(groupId, false, 0);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatBurnAfterReadingNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Turn-on counterpart. Both getText and handleNotification read burnAfterReadingTime, which is
     * declared further down in the class.
     */
    public static class TurnOnGroupChatBurnAfterReadingNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743816;
        public long groupUin;
        public long operatorUserId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        /**
         * Passes burnAfterReadingTime exactly as received; unlike getText, it does not check that
         * the time is positive.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.switchBurnAfterReading(groupId, true, burnAfterReadingTime);
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatBurnAfterReadingNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        public long burnAfterReadingTime;

        /**
         * A positive time is formatted by MessageUtils.formatDuration and passed to the template
         * after params. Zero or a negative time passes an empty string in that position.
         */
        @Override
        public String getText() {
            String time = "";
            if (burnAfterReadingTime > 0) {
                time = MessageUtils.formatDuration(SGApplication.appContext, burnAfterReadingTime);
            }
            return TemplateId.getTemplateMessage(
                    templateId, params, time);
        }
    }

    /**
     * Invisible record holding a destination uin, template fields and a time. It extends
     * InvisibleNotify rather than TemplateIdNotify, so getText returns an empty string and there
     * is no handler.
     */
    public static class EnableGroupChatBurnAfterReadingNotification extends InvisibleNotify {
        public static int constructor = 1610743816;
        public long destUin;
        public int templateId;
        public List<String> params = new ArrayList<>();
        public long burnAfterReadingTime;

        public int getConstructor() {
            return constructor;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TakePrivateChatScreenshotNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable screenshot notice with no HandleNotify. The operator is its clickable id and
     * nothing is updated when it arrives.
     */
    public static class TakeGroupChatScreenshotNotification extends
            VisibleClickableTemplateIdNormalNotify {
        public static int constructor = 1610743815;
        public long groupUin;
        public long operatorUserId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public String toString() {
            return "TakeGroupChatScreenshotNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Extends a visible base but overrides isVisibleNotify to false, while getText and display
     * code 10001 still come from the bases. Handling refreshes the member list of the group id
     * passed in.
     */
    public static class DeleteAndLeaveGroupChatNotification extends VisibleTemplateIdNormalNotify
            implements HandleNotify {
        public static int constructor = 1610743814;
        public long groupUin;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.groupUpdateMember(groupId);
        }

        /**
         * Overrides the true answer from VisibleTemplateIdNormalNotify; only visibility changes,
         * not text or display type.
         */
        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public String toString() {
            return "DeleteAndLeaveGroupChatNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same shape as the leave notice: reported as not visible, and handling refreshes the member
     * list of the passed group.
     */
    public static class DeleteGroupChatUserAsOtherObserverNotification extends VisibleTemplateIdNormalNotify
            implements HandleNotify {
        public static int constructor = 1610743813;
        public long groupUin;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.groupUpdateMember(groupId);
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserAsOtherObserverNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Visible clickable notice sent to the removed member. The operator is clickable, and handling
     * refreshes members of the passed group.
     */
    public static class DeleteGroupChatUserAsTargetMemberNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743812;
        public long groupUin;
        public long operatorUserId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.groupUpdateMember(groupId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserAsTargetMemberNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable removal notice shown to the member who did the removal. The clickable ids come
     * only from userIdList.
     */
    public static class DeleteGroupChatUserAsOperatorNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743811;
        public long groupUin;
        public List<Long> userIdList = new ArrayList<>();

        /**
         * Example: userIdList [12, 15] gives [12, 15]. No operator id is added in front, because
         * getOperatorUserId below returns the viewer's own uin, which getIdListFromParam skips.
         */
        @Override
        public List<Long> getClickableIdList() {
            return getIdListFromParam(userIdList);
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        /**
         * Always the current user's uin, whatever the payload holds, so the viewer never gets a
         * clickable span for themselves.
         */
        @Override
        public long getOperatorUserId() {
            return CurrentUserManager.getInstance().getUin();
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.groupUpdateMember(groupId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserAsOperatorNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable member-added notice. Clickable ids are the operator followed by the added users.
     */
    public static class AddGroupChatUserNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743810;
        public long groupUin;
        public long operatorUserId;
        public List<Long> userIdList = new ArrayList<>();

        /**
         * Example: operatorUserId 3 (not the viewer) and userIdList [12, 15] give [3, 12, 15];
         * with operatorUserId equal to the viewer's uin the result is [12, 15].
         */
        @Override
        public List<Long> getClickableIdList() {
            return getIdListFromParam(userIdList);
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.groupUpdateMember(groupId);
        }

        @Override
        public String toString() {
            return "AddGroupChatUserNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Clickable title-change notice. Handling stores newTitle for the group id passed in.
     */
    public static class UpdateGroupChatTitleNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743809;
        public long groupUin;
        public String newTitle;
        public long operatorUserId;

        /**
         * A single param makes no name clickable. With two or more, only the first is passed on
         * and split on commas. Example: ["Ann", "New name"] gives [Ann], and ["New name"] gives
         * null.
         */
        @Override
        public List<String> getClickableNameList() {
            List<String> list = getParams();
            if (list != null && !list.isEmpty() && list.size() != 1) {
                List<String> clickableTxtList = new ArrayList<>();
                clickableTxtList.add(list.get(0));
                return getNameListFromParam(clickableTxtList);
            } else {
                return getNameListFromParam(null);
            }
        }

        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public String getNewTitle() {
            return newTitle;
        }

        public void setNewTitle(String newTitle) {
            this.newTitle = newTitle;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        /**
         * newTitle is passed as received, so a null title reaches updateGroupTitle unchanged.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.updateGroupTitle(groupId, newTitle);
        }

        @Override
        public String toString() {
            return "UpdateGroupChatTitleNotification{" +
                    "groupUin=" + groupUin +
                    ", newTitle='" + newTitle + '\'' +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Visible template notice with display code 1700 and no handler. The group id is carried for
     * readers of the object.
     */
    public static class GroupFrozenNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1879179276;

        public long groupId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }
        public int getTemplateId() {
            return templateId;
        }
        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupFrozenNotification{" +
                    "groupId=" + groupId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public int getDisplayType() {
            return 1700;
        }
    }

    /**
     * Invisible notice. Handling removes the group's dialog and contact from local storage, then
     * announces the group id on the default EventBus.
     */
    public static class DeleteDialogWhenGroupFrozenNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1610743846;

        public long groupId;

        public int getConstructor() {
            return constructor;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        /**
         * Uses the groupId field, not the argument. The value 3 is passed to deleteDialog as
         * given. The EventBus post is made after both delete calls have returned.
         */
        @Override
        public void handleNotification(long notificationId) {
            DialogCenter.getInstance().deleteDialog(getGroupId(), 3);
            MessageStore.getInstance().deleteGroupContact(getGroupId());
            EventBus.getDefault().post(new GroupIdRequest(getGroupId()));
        }

    }

    /**
     * Visible system notice that shows content. url and urlFlag are carried but getText ignores
     * them. Display code 1702.
     */
    public static class SystemTemplateTwoNotification extends VisibleNotify {
        public static int constructor = 1879179273;

        public static void setConstructor(int constructor) {
            SystemTemplateTwoNotification.constructor = constructor;
        }

        public String content;
        public long time;
        public String url;
        public boolean urlFlag;

        public int getConstructor() {
            return constructor;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isUrlFlag() {
            return urlFlag;
        }

        public void setUrlFlag(boolean urlFlag) {
            this.urlFlag = urlFlag;
        }

        @Override
        public String getText() {
            return content;
        }

        @Override
        public String toString() {
            return "SystemTemplateTwoNotification [time=" + time + ", content=" + content + ", urlFlag=" + urlFlag
                    + ", url=" + url + "]";
        }

        @Override
        public int getDisplayType() {
            return 1702;
        }
    }

    /**
     * Visible system notice with a title. getText shows only content, not the title, and display
     * code is 1701.
     */
    public static class SystemTemplateOneNotification extends VisibleNotify {
        public static int constructor = 1879179272;

        public static void setConstructor(int constructor) {
            SystemTemplateOneNotification.constructor = constructor;
        }

        public String content;
        public long time;
        public String title;
        public String url;
        public boolean urlFlag;

        public int getConstructor() {
            return constructor;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isUrlFlag() {
            return urlFlag;
        }

        public void setUrlFlag(boolean urlFlag) {
            this.urlFlag = urlFlag;
        }

        @Override
        public String getText() {
            return content;
        }

        @Override
        public String toString() {
            return "SystemTemplateOneNotification [title=" + title + ", time=" + time + ", content=" + content
                    + ", urlFlag=" + urlFlag + ", url=" + url + "]";
        }

        @Override
        public int getDisplayType() {
            return 1701;
        }
    }

    /**
     * Visible template notice about a login from another device, with display code 1700 and no
     * handler.
     */
    public static class ChangeDeviceLoginNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1879179277;

        public static void setConstructor(int constructor) {
            ChangeDeviceLoginNotification.constructor = constructor;
        }

        public long userId;

        public int getConstructor() {
            return constructor;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "ChangeDeviceLoginNotification [userId=" + userId + ", templateId=" + templateId + ", params="
                    + params + "]";
        }

        @Override
        public int getDisplayType() {
            return 1700;
        }
    }

    /**
     * Clickable notice whose text is picked by templateId from fixed localized strings rather than
     * through TemplateId.getTemplateMessage. Handling forwards the payload's flag and lifetime for
     * the group id passed in.
     */
    public static class TurnOffGroupMessageLifetimeNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743853;
        public long groupId;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        /**
         * The flag and lifetime come from the payload fields, not from the class, and the group id
         * is the argument rather than the groupId field.
         */
        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.handleMsgLifetime(groupId, groupMessageLifetimeFlag, groupMessageLifetime);
        }

        public long operatorUserId;
		public boolean groupMessageLifetimeFlag;
		public long groupMessageLifetime;

        /**
         * Any templateId other than the two listed gives an empty string. The second id needs
         * params to hold at least one entry, because its first element, wrapped in double quotes,
         * fills the format's single placeholder. Example: params ["Ann"] inserts "Ann" with the
         * quotes.
         */
        @Override
        public String getText() {
            String text = "";
            if (templateId == 60010045) {
                text = LocaleManager.getLocalizedString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffOne);
            } else if (templateId == 60010046) {
                text = LocaleManager.getLocalizedString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffTwo);
                text = String.format(text, "\"" + params.get(0) + "\"");
            }

            return text;
        }
    }

    /**
     * Turn-on counterpart of the lifetime notice, with the same handler call and its own two
     * template ids.
     */
    public static class TurnOnGroupMessageLifetimeNotification extends
            VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743852;
        public long groupId;
        public long operatorUserId;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public void handleNotification(long groupId) {
            NotificationHandler.handleMsgLifetime(groupId, groupMessageLifetimeFlag, groupMessageLifetime);
        }

        public boolean groupMessageLifetimeFlag;

        public long groupMessageLifetime;

        /**
         * Same pattern as the turn-off text: one id gives a fixed string, and the other needs
         * params[0], which is quoted and put into the format. Unknown ids give an empty string.
         */
        @Override
        public String getText() {
            String text = "";
            if (templateId == 60010043) {
                text = LocaleManager.getLocalizedString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnOne);
            } else if (templateId == 60010044) {
                text = LocaleManager.getLocalizedString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnTwo);
                text = String.format(text, "\"" + params.get(0) + "\"");
            }

            return text;
        }
    }

	/**
	 * Invisible read receipt for a group. Handling passes the id it receives and msgIdList to the
	 * same handler the private-chat read receipt uses.
	 */
	public static class SendGroupChatReadAckNotification extends InvisibleNotify implements HandleNotify {
		public static int constructor = 1610743845;
		public long groupId;
		public long userId;
		/**
		 * No default value, so it stays null unless the payload or setMsgIdList fills it, and null
		 * is what the handler then receives.
		 */
		public List<Long> msgIdList;
		
		public int getConstructor() {
			return constructor;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public List<Long> getMsgIdList() {
			return msgIdList;
		}

		public void setMsgIdList(List<Long> msgIdList) {
			this.msgIdList = msgIdList;
		}

		@Override
		public void handleNotification(long groupId) {
            NotificationHandler.sendChatReadAckNotificationHandle(groupId, msgIdList);
		}

		@Override
		public String toString() {
			return "SendGroupChatReadAckNotification{" +
					"groupId=" + groupId +
					", userId=" + userId +
					", msgIdList=" + msgIdList +
					'}';
		}
	}
	
	/**
	 * Invisible arrival receipt for a group, handled the same way as the read receipt but through
	 * the arrival handler.
	 */
	public static class SendGroupChatArrivalAckNotification extends InvisibleNotify implements HandleNotify {
		public static int constructor = 1610743844;
		public long groupId;
		public long userId;
		public List<Long> msgIdList;
		
		public int getConstructor() {
			return constructor;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public List<Long> getMsgIdList() {
			return msgIdList;
		}

		public void setMsgIdList(List<Long> msgIdList) {
			this.msgIdList = msgIdList;
		}

		@Override
		public void handleNotification(long groupId) {
            NotificationHandler.sendChatArrivalAckNotificationHandle(groupId, msgIdList);
		}

		@Override
		public String toString() {
			return "SendGroupChatArrivalAckNotification{" +
					"groupId=" + groupId +
					", userId=" + userId +
					", msgIdList=" + msgIdList +
					'}';
		}
	}
	
	/**
	 * Invisible data-only notice. It does not implement HandleNotify, so typing state is left to
	 * whoever reads the object.
	 */
	public static class EndTypingGroupChatNotification extends InvisibleNotify {
		public static int constructor = 1610743843;
		public long groupId;
		public long userId;
		public String nickName;
		
		public int getConstructor() {
			return constructor;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		
		@Override
		public String toString() {
			return "EndTypingGroupChatNotification{" +
					"groupId=" + groupId +
					", userId=" + userId +
					", nickName='" + nickName + '\'' +
					'}';
		}
	}
	
	/**
	 * Invisible data-only counterpart that marks typing as started. It has no handler.
	 */
	public static class StartTypingGroupChatNotification extends InvisibleNotify {
		public static int constructor = 1610743842;
		public long groupId;
		public long userId;
		public String nickName;
		
		public int getConstructor() {
			return constructor;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		
		@Override
		public String toString() {
			return "StartTypingGroupChatNotification{" +
					"groupId=" + groupId +
					", userId=" + userId +
					", nickName='" + nickName + '\'' +
					'}';
		}
	}
	
	/**
	 * Recall notice for a group message. It declares its own templateId and params and formats
	 * them through TemplateId.getTemplateMessage in getText.
	 */
	public static class RecallGroupChatMessageNotification extends RecallMessageNotification {
		public static int constructor = 1610743841;
		public long groupId;
		public long msgId;
		public int templateId;
		public List<String> params = new ArrayList<>();

		
		public int getConstructor() {
			return constructor;
		}

		public long getGroupId() {
			return groupId;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		@Override
		public long getMsgId() {
			return msgId;
		}

		public void setMsgId(long msgId) {
			this.msgId = msgId;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}
		
		@Override
		public String toString() {
			return "RecallGroupChatMessageNotification [groupId=" + groupId + ", msgId=" + msgId + ", templateId="
					+ templateId + ", params=" + params + "]";
		}

		/**
		 * Gives an empty string, while the private-chat recall gives null, so callers see
		 * different results for the two types.
		 */
		@Override
		protected String getOperatorName() {
			return "";
		}

		@Override
		public String getText() {
			return TemplateId.getTemplateMessage(
					templateId, params);
		}
	}
	
	/**
	 * Visible template notice with display code 1700 and no params accessors beyond the inherited
	 * getParams.
	 */
	public static class InstructionNotification extends VisibleTemplateIdNotify {

        public static int constructor = 1879179267;

		public int getConstructor() {
			return constructor;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		@Override
		public String toString() {
			return "InstructionNotification [templateId=" + templateId + "]";
		}
		@Override
		public int getDisplayType() {
			return 1700;
		}
	}
	
	/**
	 * Visible template notice with display code 1700. Its text comes from templateId and params
	 * like the other template types.
	 */
	public static class WelcomeNotification extends VisibleTemplateIdNotify {

        public static int constructor = 1879179266;

		public int getConstructor() {
			return constructor;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		@Override
		public String toString() {
			return "welcomeNotification [templateId=" + templateId + "]";
		}
		@Override
		public int getDisplayType() {
			return 1700;
		}
	}

	/**
	 * Invisible notice with no fields and no handler. Only its constructor id sets it apart.
	 */
	public static class ApplogNotification extends InvisibleNotify {
        public static int constructor = 1879179265;

		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ApplogNotification{}";
		}
	}

	/**
	 * Visible notice with fixed localized text and display code 11200. handleNotification is
	 * empty, so it meets HandleNotify without side effects.
	 */
	public static class MoneyTransferExpiredNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805502977;

        public static void setConstructor(int constructor) {
            MoneyTransferExpiredNotification.constructor = constructor;
        }

		public long cashAmount;
		public boolean isSender;
		public long otherUserId;
		public String otherUserNickName;
		public long refundTime;
		public long sendTime;
		public long transferId;

		public int getConstructor() {
			return constructor;
		}

		public long getCashAmount() {
			return cashAmount;
		}

		public void setCashAmount(long cashAmount) {
			this.cashAmount = cashAmount;
		}

		public long getOtherUserId() {
			return otherUserId;
		}

		public void setOtherUserId(long otherUserId) {
			this.otherUserId = otherUserId;
		}

		public String getOtherUserNickName() {
			return otherUserNickName;
		}

		public void setOtherUserNickName(String otherUserNickName) {
			this.otherUserNickName = otherUserNickName;
		}

		public long getRefundTime() {
			return refundTime;
		}

		public void setRefundTime(long refundTime) {
			this.refundTime = refundTime;
		}

		public long getSendTime() {
			return sendTime;
		}

		public void setSendTime(long sendTime) {
			this.sendTime = sendTime;
		}

		public long getTransferId() {
			return transferId;
		}

		public void setTransferId(long transferId) {
			this.transferId = transferId;
		}

		public boolean isSender() {
			return isSender;
		}

		public void setSender(boolean isSender) {
			this.isSender = isSender;
		}

		/**
		 * Ignores the amount, the other user and both times. Every instance shows the same
		 * localized string.
		 */
		@Override
		public String getText() {
			return LocaleManager.getLocalizedString("TransferRefundNotification", R.string.TransferRefundNotification);
		}

		@Override
		public String toString() {
			return "MoneyTransferExpiredNotification [transferId=" + transferId + ", isSender=" + isSender
					+ ", otherUserId=" + otherUserId + ", otherUserNickName=" + otherUserNickName + ", cashAmount="
					+ cashAmount + ", sendTime=" + sendTime + ", refundTime=" + refundTime + "]";
		}

		@Override
		public int getDisplayType() {
			return 11200;
		}

		@Override
		public void handleNotification(long notificationId) {
		}
	}
	
	/**
	 * Visible template notice with display code 10402. smallAvatarUrl and userId are carried but
	 * not used in the text.
	 */
	public static class AddFriendNotification extends VisibleTemplateIdNormalNotify {
        public static int constructor = 1879179268;

        public static void setConstructor(int constructor) {
            AddFriendNotification.constructor = constructor;
        }

        public int getConstructor() {
			return constructor;
		}
		public long userId;
		public String smallAvatarUrl;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}
		public int getTemplateId() {
			return templateId;
		}
		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}
		public List<String> getParams() {
			return params;
		}
		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			// Shows only templateId, not userId or params.
			return "AddFriendNotification [templateId=" + templateId + "]";
		}

		@Override
		public int getDisplayType() {
			return 10402;
		}

	}
	
	/**
	 * Visible template notice with display code 1700. It carries a user id and has no handler.
	 */
	public static class CloseAudioCallMuteNotification extends VisibleTemplateIdNormalNotify {
        public static int constructor = 1879179269;

        public static void setConstructor(int constructor) {
            CloseAudioCallMuteNotification.constructor = constructor;
        }

        public int getConstructor() {
			return constructor;
		}

		public long userId;
		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}
		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}
		@Override
		public int getDisplayType() {
			return 1700;
		}
	}
	
	/**
	 * Visible template notice with display code 1700 and a user id. It has no handler.
	 */
	public static class ThoseUserWithUnregisteredMobileNotification extends VisibleTemplateIdNormalNotify {
        public static int constructor = 1879179270;

        public static void setConstructor(int constructor) {
            ThoseUserWithUnregisteredMobileNotification.constructor = constructor;

        }

        public int getConstructor() {
			return constructor;
		}

		public long userId;
		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}
		@Override
		public int getDisplayType() {
			return 1700;
		}
	}
	
	/**
	 * Invisible storage settings update. It has no toString override, unlike most types here.
	 * Handling forwards the five string fields to AliyunManager.
	 */
	public static class UpdateAliYunOSSConfigNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1879179271;

        public static void setConstructor(int constructor) {
            UpdateAliYunOSSConfigNotification.constructor = constructor;
        }

        public int getConstructor() {
			return constructor;
		}

		public String endpoint;
		public String accessKeyId;
		public String accessKeySecret;
		public String bucketName_msg;
		public String bucketName_user;

		public String getEndpoint() {
			return endpoint;
		}

		public void setEndpoint(String endpoint) {
			this.endpoint = endpoint;
		}

		public String getAccessKeyId() {
			return accessKeyId;
		}

		public void setAccessKeyId(String accessKeyId) {
			this.accessKeyId = accessKeyId;
		}

		public String getAccessKeySecret() {
			return accessKeySecret;
		}

		public void setAccessKeySecret(String accessKeySecret) {
			this.accessKeySecret = accessKeySecret;
		}

		public String getBucketName_msg() {
			return bucketName_msg;
		}

		public void setBucketName_msg(String bucketName_msg) {
			this.bucketName_msg = bucketName_msg;
		}

		public String getBucketName_user() {
			return bucketName_user;
		}

		public void setBucketName_user(String bucketName_user) {
			this.bucketName_user = bucketName_user;
		}

		/**
		 * The argument order must match legacyHook's parameters: endpoint, accessKeyId,
		 * accessKeySecret, bucketName_msg, bucketName_user. The id argument is not used.
		 */
		@Override
		public void handleNotification(long notificationId) {
			AliyunManager.getInstance().legacyHook(this.endpoint, this.accessKeyId, this.accessKeySecret, this.bucketName_msg, this.bucketName_user);
		}
	}
	
	/**
	 * Extends InvisibleNotify yet reports itself as visible and custom, while text stays empty and
	 * display code stays Integer.MAX_VALUE. Handling passes the whole object to
	 * NotificationHandler.cancelAudioCall.
	 */
	public static class CancelPrivateAudioCallNotification extends InvisibleNotify
			implements HandleNotify {
        public static int constructor = 1610678279;

        public long destId;

		public String channelKey;

		public String channelName;

        /**
         * Has no accessor and is set only through the public field; toString includes it.
         */
        public String encryKey;

        public int getConstructor() {
			return constructor;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}
		
		/**
		 * Overrides the false default in XLNotificationObject. Callers that check isCustomMessage
		 * treat the three cancel, end and timeout call types differently from other notices.
		 */
		public boolean isCustomMessage() {
			return true;
		}
		
		@Override
		public boolean isVisibleNotify() {
			return true;
		}

		@Override
		public void handleNotification(long notificationId) {
			NotificationHandler.cancelAudioCall(this);
		}
		
		@Override
		public String toString() {
			return "CancelPrivateAudioCallNotification{" +
					"destId=" + destId +
					", channelKey='" + channelKey + '\'' +
					", channelName='" + channelName + '\'' +
                    ", encryKey='" + encryKey + '\'' +
					'}';
		}
	}
	
	/**
	 * Same shape as the cancel type: visible and custom while invisible by base. Handling passes
	 * the object to endAudioCall.
	 */
	public static class EndPrivateAudioCallNotification extends InvisibleNotify
			implements HandleNotify {
        public static int constructor = 1610678280;

        public long destId;

		public String channelKey;

		public String channelName;

        public String encryKey;

        public int getConstructor() {
			return constructor;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

		public boolean isCustomMessage() {
			return true;
		}
		
		@Override
		public boolean isVisibleNotify() {
			return true;
		}

		@Override
		public void handleNotification(long notificationId) {
			NotificationHandler.endAudioCall(this);
		}

		@Override
		public String toString() {
			return "EndPrivateAudioCallNotification{" +
					"destId=" + destId +
					", channelKey='" + channelKey + '\'' +
					", channelName='" + channelName + '\'' +
                    ", encryKey='" + encryKey + '\'' +
					'}';
		}
	}
	
	/**
	 * Same shape again. Handling passes the object to timeoutAudioCall.
	 */
	public static class TimeOutPrivateAudioCallNotification extends InvisibleNotify
			implements HandleNotify {
        public static int constructor = 1610678281;

        public long destId;

		public String channelKey;

		public String channelName;

        public String encryKey;

        public int getConstructor() {
			return constructor;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

		public boolean isCustomMessage() {
			return true;
		}
		
		@Override
		public boolean isVisibleNotify() {
			return true;
		}

		@Override
		public void handleNotification(long notificationId) {
			NotificationHandler.timeoutAudioCall(this);
		}
		
		@Override
		public String toString() {
			return "TimeOutPrivateAudioCallNotification{" +
					"destId=" + destId +
					", channelKey='" + channelKey + '\'' +
					", channelName='" + channelName + '\'' +
                    ", encryKey='" + encryKey + '\'' +
					'}';
		}
	}

	/**
	 * Call notice that keeps InvisibleNotify's answers (not visible, not custom) and passes the
	 * object to onRejectAudioCall when handled.
	 */
	public static class RejectPrivateAudioCallNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1610678278;

        public long destId;
		public String channelKey;
		public String channelName;
        public String encryKey;

        public int getConstructor() {
			return constructor;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

		@Override
		public void handleNotification(long notificationId) {
			NotificationHandler.onRejectAudioCall(this);
		}

		@Override
		public String toString() {
			return "RejectPrivateAudioCallNotification{" +
					"destId=" + destId +
					", channelKey='" + channelKey + '\'' +
					", channelName='" + channelName + '\'' +
                    ", encryKey='" + encryKey + '\'' +
					'}';
		}

	}

	/**
	 * Call answer notice with no HandleNotify, so it carries channel data without triggering any
	 * handler.
	 */
	public static class AnswerPrivateAudioCallNotification extends InvisibleNotify{
        public static int constructor = 1610678277;

        public long destId;
		public String channelKey;
		public String channelName;
        public String encryKey;

        public int getConstructor() {
			return constructor;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

		@Override
		public String toString() {
			return "AnswerPrivateAudioCallNotification{" +
					"destId=" + destId +
					", channelKey='" + channelKey + '\'' +
					", channelName='" + channelName + '\'' +
					", encryKey='" + encryKey + '\'' +
					'}';
		}
	}


	/**
	 * Incoming call notice carrying channel data, the caller's name and avatars, audioStatus, a
	 * start time and the source id. Handling passes the whole object to
	 * NotificationHandler.onCallVideoChat.
	 */
	public static class StartPrivateAudioCallNotification extends InvisibleNotify
			implements HandleNotify {
        public static int constructor = 1610678276;

        public long destId;

		public String channelKey;

		public String channelName;

        public String encryKey;

        public int audioStatus;

		public String destName;

		public String smallAvatarUrl;

		public String originalAvatarUrl;

		public long startPrivateAudioCallTime;

		public long srcId;

		public int getConstructor() {
			return constructor;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

        public int getAudioStatus() {
            return audioStatus;
        }

        public void setAudioStatus(int audioStatus) {
            this.audioStatus = audioStatus;
        }

		@Override
		public void handleNotification(long notificationId) {
			NotificationHandler.onCallVideoChat(this);
		}

		@Override
		public String toString() {
			return "StartPrivateAudioCallNotification{" +
					"destId=" + destId +
					", channelKey='" + channelKey + '\'' +
					", channelName='" + channelName + '\'' +
                    ", encryKey='" + encryKey + '\'' +
                    ", audioStatus=" + audioStatus +
					", destName='" + destName + '\'' +
					", smallAvatarUrl='" + smallAvatarUrl + '\'' +
					", originalAvatarUrl='" + originalAvatarUrl + '\'' +
					", startPrivateAudioCallTime=" + startPrivateAudioCallTime +
					", srcId=" + srcId +
					'}';
		}

	}

	/**
	 * Invisible read receipt for a private chat. destId is a boxed Long and may be null. Handling
	 * passes the long argument, not destId, together with msgIdList.
	 */
	public static class SendPrivateChatReadAckNotification extends InvisibleNotify
			implements HandleNotify {
        public static int constructor = 1610678285;

        public Long destId;
		public List<Long> msgIdList;

		public int getConstructor() {
			return constructor;
		}

		public Long getDestId() {
			return destId;
		}

		public void setDestId(Long destId) {
			this.destId = destId;
		}

		public List<Long> getMsgIdList() {
			return msgIdList;
		}

		public void setMsgIdList(List<Long> msgIdList) {
			this.msgIdList = msgIdList;
		}

		@Override
		public void handleNotification(long notificationId) {
            NotificationHandler.sendChatReadAckNotificationHandle(notificationId, msgIdList);
		}

		@Override
		public String toString() {
			return "SendPrivateChatReadAckNotification{" +
					"destId=" + destId +
					", msgIdList=" + msgIdList +
					'}';
		}

	}

	/**
	 * Arrival receipt counterpart, passing the argument and msgIdList to the arrival handler.
	 */
	public static class SendPrivateChatArrivalAckNotification extends InvisibleNotify
			implements HandleNotify {
        public static int constructor = 1610678284;

        public Long destId;
		public List<Long> msgIdList;

		public int getConstructor() {
			return constructor;
		}

		public Long getDestId() {
			return destId;
		}

		public void setDestId(Long destId) {
			this.destId = destId;
		}

		public List<Long> getMsgIdList() {
			return msgIdList;
		}

		public void setMsgIdList(List<Long> msgIdList) {
			this.msgIdList = msgIdList;
		}

		@Override
		public void handleNotification(long notificationId) {
            NotificationHandler.sendChatArrivalAckNotificationHandle(notificationId, msgIdList);
		}

		@Override
		public String toString() {
			return "SendPrivateChatArrivalAckNotification{" +
					"destId=" + destId +
					", msgIdList=" + msgIdList +
					'}';
		}

	}

	/**
	 * Invisible data-only notice naming the chat partner. It has no handler.
	 */
	public static class EndTypingPrivateChatNotification extends InvisibleNotify {
        public static int constructor = 1610678283;

        public long destId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

		@Override
		public String toString() {
			return "EndTypingPrivateChatNotification{" +
					"destId=" + destId +
					'}';
		}
	}

	/**
	 * Invisible data-only notice naming the chat partner, with no handler.
	 */
	public static class StartTypingPrivateChatNotification extends InvisibleNotify {
        public static int constructor = 1610678282;

        public long destId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestId() {
			return destId;
		}

		public void setDestId(long destId) {
			this.destId = destId;
		}

		@Override
		public String toString() {
			return "StartTypingPrivateChatNotification{" +
					"destId=" + destId +
					'}';
		}
	}

	/**
	 * Recall notice for a private message. Its text is the template filled with params plus the
	 * partner's resolved display name.
	 */
	public static class RecallPrivateChatMessageNotification extends RecallMessageNotification {
        public static int constructor = 1610678290;

        public long destUin;
		public long msgId;
		public int templateId;
		public List<String> params = new ArrayList<>();

		public int getConstructor() {
			return constructor;
		}

		public long getDestUin() {
			return destUin;
		}

		public void setDestUin(long destUin) {
			this.destUin = destUin;
		}

		@Override
		public long getMsgId() {
			return msgId;
		}

		public void setMsgId(long msgId) {
			this.msgId = msgId;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			return "RecallPrivateChatMessageNotification [destUin=" + destUin + ", msgId=" + msgId + ", templateId="
					+ templateId + ", params=" + params + "]";
		}

		/**
		 * Null here, while the group recall returns an empty string.
		 */
		@Override
		protected String getOperatorName() {
			return null;
		}

		/**
		 * resolveDisplayName is called with 0L, destUin and false, and its result is passed to the
		 * template after params. The lookup runs on every call to getText.
		 */
		@Override
		public String getText() {
			String name = DialogCenter.getInstance().resolveDisplayName(0L, destUin, false);
			return TemplateId.getTemplateMessage(
					templateId, params, name);
		}
	}

	/**
	 * Visible template notice with display code 10001. Handling switches screenshot notification
	 * off for the id passed in, the same call the group type makes. operatorUserId is carried but
	 * not read.
	 */
	public static class TurnOffPrivateChatTakeScreenshotNotification extends VisibleTemplateIdNotify
			implements HandleNotify {
        public static int constructor = 1610678289;

        public long destUin;
		public long operatorUserId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestUin() {
			return destUin;
		}

		public void setDestUin(long destUin) {
			this.destUin = destUin;
		}

		@Override
		public void handleNotification(long notificationId) {
            NotificationHandler.switchScreenshotNotification(notificationId, false);
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			return "TurnOffPrivateChatTakeScreenshotNotification{" +
					"destUin=" + destUin +
					", templateId=" + templateId +
					", params=" + params +
					'}';
		}

		@Override
		public int getDisplayType() {
			return 10001;
		}

	}

	/**
	 * Turn-on counterpart, switching screenshot notification on for the id passed in.
	 */
	public static class TurnOnPrivateChatTakeScreenshotNotification extends VisibleTemplateIdNotify
			implements HandleNotify {
        public static int constructor = 1610678288;

        public long destUin;
		public long operatorUserId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestUin() {
			return destUin;
		}

		public void setDestUin(long destUin) {
			this.destUin = destUin;
		}

		@Override
		public void handleNotification(long notificationId) {
            NotificationHandler.switchScreenshotNotification(notificationId, true);
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			return "TurnOnPrivateChatTakeScreenshotNotification{" +
					"destUin=" + destUin +
					", templateId=" + templateId +
					", params=" + params +
					'}';
		}

		@Override
		public int getDisplayType() {
			return 10001;
		}
	}

	/**
	 * Private turn-off for burn-after-reading. Handling passes false and a time of 0 for the id
	 * passed in.
	 */
	public static class TurnOffPrivateChatBurnAfterReadingNotification extends VisibleTemplateIdNotify
			implements HandleNotify {
        public static int constructor = 1610678275;

        public long destUin;
		public long operatorUserId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestUin() {
			return destUin;
		}

		public void setDestUin(long destUin) {
			this.destUin = destUin;
		}

		@Override
		public void handleNotification(long notificationId) {
            NotificationHandler.switchBurnAfterReading(notificationId, false, 0);
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			return "TurnOffGroupChatBurnAfterReadingNotification{" +
					"destUin=" + destUin +
					", templateId=" + templateId +
					", params=" + params +
					'}';
		}

		@Override
		public int getDisplayType() {
			return 10001;
		}

	}

	/**
	 * Private turn-on for burn-after-reading. It uses the same time handling as the group variant
	 * in both getText and handleNotification.
	 */
	public static class TurnOnPrivateChatBurnAfterReadingNotification extends VisibleTemplateIdNotify
			implements HandleNotify {
        public static int constructor = 1610678274;

        public long destUin;
		public long operatorUserId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestUin() {
			return destUin;
		}

		public void setDestUin(long destUin) {
			this.destUin = destUin;
		}

		@Override
		public void handleNotification(long notificationId) {
            NotificationHandler.switchBurnAfterReading(notificationId, true, burnAfterReadingTime);
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			return "TurnOnPrivateChatBurnAfterReadingNotification{" +
					"destUin=" + destUin +
					", templateId=" + templateId +
					", params=" + params +
					'}';
		}

		public long burnAfterReadingTime;

		/**
		 * A positive time is formatted and passed after params, and zero or a negative time passes
		 * an empty string. Example: 0 leaves the template's extra argument empty.
		 */
		@Override
		public String getText() {
			String time = "";
			if (burnAfterReadingTime > 0) {
				time = MessageUtils.formatDuration(SGApplication.appContext, burnAfterReadingTime);
			}
			return TemplateId.getTemplateMessage(
					templateId, params, time);
		}

		@Override
		public int getDisplayType() {
			return 10001;
		}
	}

	/**
	 * Visible template notice with display code 10001 and no handler.
	 */
	public static class TakePrivateChatScreenshotNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1610678273;

        public long destUin;
		public long operatorUserId;

		public int getConstructor() {
			return constructor;
		}

		public long getDestUin() {
			return destUin;
		}

		public void setDestUin(long destUin) {
			this.destUin = destUin;
		}

		public int getTemplateId() {
			return templateId;
		}

		public void setTemplateId(int templateId) {
			this.templateId = templateId;
		}

		public List<String> getParams() {
			return params;
		}

		public void setParams(List<String> params) {
			this.params = params;
		}

		@Override
		public String toString() {
			return "TakePrivateChatScreenshotNotification{" +
					"destUin=" + destUin +
					", templateId=" + templateId +
					", params=" + params +
					'}';
		}

		@Override
		public int getDisplayType() {
			return 10001;
		}
	}

    /**
     * Invisible notice carrying a contact data version and a count of new uncertified contacts.
     * Handling passes the object to onContactChange.
     */
    public static class ContactChangedNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1073807361;

        public long contactDataVersion;
        public int newNotCertifiedNum;

        public int getConstructor() {
            return constructor;
        }

        public long getContactDataVersion() {
            return contactDataVersion;
        }

        public void setContactDataVersion(long contactDataVersion) {
            this.contactDataVersion = contactDataVersion;
        }

        public int getNewNotCertifiedNum() {
            return newNotCertifiedNum;
        }

        public void setNewNotCertifiedNum(int newNotCertifiedNum) {
            this.newNotCertifiedNum = newNotCertifiedNum;
        }

        @Override
        public String toString() {
            return "ContactChangeNotification{" +
                    "contactDataVersion=" + contactDataVersion +
                    "newNotCertifiedNum=" + newNotCertifiedNum +
                    '}';
        }

        @Override
        public void handleNotification(long notificationId) {
            NotificationHandler.onContactChange(this);
        }
    }

    /**
     * Visible notice with fixed localized text and display code 11200. Handling posts the object
     * itself on the default EventBus, so subscribers to this type receive all of its fields.
     */
    public static class WithdrawFailureNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437460;

        public long withdrawId;
        public long withdrawAmount;
        public long withdrawApplyTime;
        public String bankName;
        public String cardHolderName;
        public String cardNo;


        public int getConstructor() {
            return constructor;
        }

        public long getWithdrawId() {
            return withdrawId;
        }

        public void setWithdrawId(long withdrawId) {
            this.withdrawId = withdrawId;
        }

        public long getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(long withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public long getWithdrawApplyTime() {
            return withdrawApplyTime;
        }

        public void setWithdrawApplyTime(long withdrawApplyTime) {
            this.withdrawApplyTime = withdrawApplyTime;
        }


        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public String toString() {
            return "WithdrawFailureNotification [withdrawId=" + withdrawId + ", withdrawAmount=" + withdrawAmount
                    + ", withdrawApplyTime=" + withdrawApplyTime + ", bankName=" + bankName + ", cardHolderName="
                    + cardHolderName + ", cardNo=" + cardNo + "]";
        }

        @Override
        public void handleNotification(long notificationId) {
            EventBus.getDefault().post(this);
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("WithdrawFailureNotification", R.string.WithdrawFailureNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }
    }

    /**
     * Visible notice with no handler. It shows the same localized string as
     * DepositFailureNotification, so the two differ only in constructor id and handling.
     */
    public static class DepositingNotification extends VisibleNotify {
        public static int constructor = 805437459;

        public long depositId;
        public long depositAmount;
        public long depositStartTime;
        public String transactionChanne;
        public String nickName;


        public int getConstructor() {
            return constructor;
        }

        public long getDepositId() {
            return depositId;
        }

        public void setDepositId(long depositId) {
            this.depositId = depositId;
        }

        public long getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(long depositAmount) {
            this.depositAmount = depositAmount;
        }

        public long getDepositStartTime() {
            return depositStartTime;
        }

        public void setDepositStartTime(long depositStartTime) {
            this.depositStartTime = depositStartTime;
        }

        public String getTransactionChanne() {
            return transactionChanne;
        }

        public void setTransactionChanne(String transactionChanne) {
            this.transactionChanne = transactionChanne;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "DepositingNotification [depositId=" + depositId + ", depositAmount=" + depositAmount
                    + ", depositStartTime=" + depositStartTime + ", transactionChanne=" + transactionChanne
                    + ", nickName=" + nickName + "]";
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("DepositNotification", R.string.DepositNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }
    }

    /**
     * Same fields and text as the depositing notice, plus an EventBus post of the object when
     * handled.
     */
    public static class DepositFailureNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437458;

        public long depositId;
        public long depositAmount;
        public long depositStartTime;
        public String transactionChanne;
        public String nickName;


        public int getConstructor() {
            return constructor;
        }

        public long getDepositId() {
            return depositId;
        }

        public void setDepositId(long depositId) {
            this.depositId = depositId;
        }

        public long getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(long depositAmount) {
            this.depositAmount = depositAmount;
        }

        public long getDepositStartTime() {
            return depositStartTime;
        }

        public void setDepositStartTime(long depositStartTime) {
            this.depositStartTime = depositStartTime;
        }

        public String getTransactionChanne() {
            return transactionChanne;
        }

        public void setTransactionChanne(String transactionChanne) {
            this.transactionChanne = transactionChanne;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "DepositFailureNotification [depositId=" + depositId + ", depositAmount=" + depositAmount
                    + ", depositStartTime=" + depositStartTime + ", transactionChanne=" + transactionChanne
                    + ", nickName=" + nickName + "]";
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("DepositNotification", R.string.DepositNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        @Override
        public void handleNotification(long notificationId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Visible notice with fixed localized text and display code 11200. It has no handler, and the
     * bill fields are not used in the text.
     */
    public static class GroupbillAutoRefundRobotNotification extends VisibleNotify {
        public static int constructor = 805437457;

        public long destId;
        public long billId;
        public long cashAmount;
        public long autoRefundTime;
        public String groupTitle;
        public String senderName;

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(long cashAmount) {
            this.cashAmount = cashAmount;
        }

        public long getAutoRefundTime() {
            return autoRefundTime;
        }

        public void setAutoRefundTime(long autoRefundTime) {
            this.autoRefundTime = autoRefundTime;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRefundNotification [destId=" + destId + ", billId=" + billId + ", cashAmount="
                    + cashAmount + ", autoRefundTime=" + autoRefundTime + ", groupTitle=" + groupTitle + ", senderName="
                    + senderName + "]";
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("GroupbillExpiredRefundNotification", R.string.GroupbillExpiredRefundNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }
    }

    /**
     * Visible notice posted on EventBus when handled. Its text is fixed and ignores the amount and
     * time fields.
     */
    public static class DepositSuccessNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437456;

        public long depositId;
        public long depositAmount;
        public long depositSuccessTime;
        public String transactionChanne;
        public String nickName;


        public int getConstructor() {
            return constructor;
        }

        public long getDepositId() {
            return depositId;
        }

        public void setDepositId(long depositId) {
            this.depositId = depositId;
        }

        public long getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(long depositAmount) {
            this.depositAmount = depositAmount;
        }

        public long getDepositSuccessTime() {
            return depositSuccessTime;
        }

        public void setDepositSuccessTime(long depositSuccessTime) {
            this.depositSuccessTime = depositSuccessTime;
        }

        public String getTransactionChanne() {
            return transactionChanne;
        }

        public void setTransactionChanne(String transactionChanne) {
            this.transactionChanne = transactionChanne;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "DepositSuccessNotification [depositId=" + depositId + ", depositAmount=" + depositAmount
                    + ", depositSuccessTime=" + depositSuccessTime + ", transactionChanne=" + transactionChanne
                    + ", nickName=" + nickName + "]";
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("DepositSuccessNotification", R.string.DepositSuccessNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        @Override
        public void handleNotification(long notificationId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Visible notice posted on EventBus when handled, with fixed localized text and display code
     * 11200.
     */
    public static class WithdrawSuccessNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437449;

        public long withdrawId;
        public long withdrawAmount;
        public long withdrawSuccessTime;
        public String bankName;
        public String cardHolderName;
        public String cardNo;


        public int getConstructor() {
            return constructor;
        }

        public long getWithdrawId() {
            return withdrawId;
        }

        public void setWithdrawId(long withdrawId) {
            this.withdrawId = withdrawId;
        }

        public long getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(long withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public long getWithdrawSuccessTime() {
            return withdrawSuccessTime;
        }

        public void setWithdrawSuccessTime(long withdrawSuccessTime) {
            this.withdrawSuccessTime = withdrawSuccessTime;
        }


        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public String toString() {
            return "WithdrawSuccessNotification [withdrawId=" + withdrawId + ", withdrawAmount=" + withdrawAmount
                    + ", withdrawSuccessTime=" + withdrawSuccessTime + ", bankName=" + bankName + ", cardHolderName="
                    + cardHolderName + ", cardNo=" + cardNo + "]";
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("WithdrawSuccessNotification", R.string.WithdrawSuccessNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        @Override
        public void handleNotification(long notificationId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Invisible bill notice with its own templateId and params, so its text is empty. It has no
     * toString override, unlike the other bill types.
     */
    public static class GroupbillRemindToRevNotification extends InvisibleNotify {
        public static int constructor =  805437461;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }
    }

    /**
     * Invisible bill record: destination, bill id and template fields, with empty text and no
     * handler.
     */
    public static class GroupbillAutoRefundNotification extends InvisibleNotify {
        public static int constructor =  805437448;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRefundNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same invisible shape as the other bill records.
     */
    public static class GroupbillAutoRevNotification extends InvisibleNotify {
        public static int constructor =  805437447;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRevNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same invisible shape as the other bill records.
     */
    public static class GroupbillExpiredNotification extends InvisibleNotify {
        public static int constructor =  805437446;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillExpiredNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same invisible shape as the other bill records.
     */
    public static class GroupbillCompleteNotification extends InvisibleNotify {
        public static int constructor =  805437445;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillCompleteNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same invisible shape as the other bill records.
     */
    public static class GroupbillRevNotification extends InvisibleNotify {
        public static int constructor =  805437444;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillRevNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same invisible shape as the other bill records.
     */
    public static class GroupbillPayNotification extends InvisibleNotify {
        public static int constructor =  805437443;

        public long destId;
        public long billId;
        public int templateId;
        public List<String> params = new ArrayList<>();

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillPayNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Visible notice with fixed localized text and display code 11200. It has no handler.
     */
    public static class RedPacketExpiredNotification extends VisibleNotify {
        public static int constructor =  805437442;

        public long destId;
        public long redPacketId;
        public long cashAmount;
        public long autoRefundTime;

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getRedPacketId() {
            return redPacketId;
        }

        public void setRedPacketId(long redPacketId) {
            this.redPacketId = redPacketId;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(long cashAmount) {
            this.cashAmount = cashAmount;
        }

        public long getAutoRefundTime() {
            return autoRefundTime;
        }

        public void setAutoRefundTime(long autoRefundTime) {
            this.autoRefundTime = autoRefundTime;
        }

        @Override
        public String toString() {
            return "RedPacketExpiredNotification [destId=" + destId + ", redPacketId=" + redPacketId + ", cashAmount="
                    + cashAmount + ", autoRefundTime=" + autoRefundTime + "]";
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("RedPacketExpiredNotification", R.string.RedPacketExpiredNotification);
        }
        @Override
        public int getDisplayType() {
            return 11200;
        }
    }

    /**
     * Extends TemplateIdNotify directly, so it has to answer isVisibleNotify and getDisplayType
     * itself: visible, display code 10501. Its text comes from templateId and params.
     */
    public static class RedPacketOpenNotification extends TemplateIdNotify implements RedPacketNotification {
        public static int constructor =  805437441;

        public long senderId;
        public long packetSendTime;
        public long destId;
        public long redPacketId;
        public long takerId;

        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getRedPacketId() {
            return redPacketId;
        }

        public void setRedPacketId(long redPacketId) {
            this.redPacketId = redPacketId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "RedPacketOpenNotification{" +
                    "destId=" + destId +
                    ", rewardId=" + redPacketId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public int getDisplayType() {
            return 10501;
        }

        @Override
        public long getSenderId() {
            return senderId;
        }

        @Override
        public long getTakerId() {
            return takerId;
        }

        /**
         * Returns the other party relative to the viewer, or 0. Example: senderId 5, takerId 7,
         * current uin 7 gives 5. Sender and taker both 5 gives 0, and a viewer who is neither
         * gives 0.
         */
        @Override
        public long getTargetUid() {
            if(senderId == takerId) return 0;
            long uin = CurrentUserManager.getInstance().getUin();
            if(takerId == uin) return senderId;
            if(senderId == uin) return takerId;
            return 0;
        }

        @Override
        public long getPacketSendTime() {
            return packetSendTime;
        }

        /**
         * Reads the first param as the nickname. Null or empty params give null.
         */
        @Override
        public String getTargetNickname() {
            if (getParams() != null && getParams().size() > 0) {
                return getParams().get(0);
            }
            return null;
        }
    }

    /**
     * Invisible notice. Handling re-runs PushUtil.setupPush with the application context. Neither
     * failureToken nor the id argument is passed along.
     */
    public static class FailureTokenNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371912;

        public static void setConstructor(int constructor) {
            FailureTokenNotification.constructor = constructor;
        }

        public int getConstructor() {
            return constructor;
        }

        public String failureToken;

        public String getFailureToken() {
            return failureToken;
        }

        public void setFailureToken(String failureToken) {
            this.failureToken = failureToken;
        }

        @Override
        public String toString() {
            return "FailureTokenNotification [failureToken=" + failureToken + "]";
        }

        @Override
        public void handleNotification(long notificationId) {
            PushUtil.setupPush(SGApplication.appContext);
        }
    }

    /**
     * Invisible notice carrying welcome text, with no handler.
     */
    public static class WelcomeSydetixNotification extends InvisibleNotify{
        public static int constructor = 805371908;

        public static void setConstructor(int constructor) {
            WelcomeSydetixNotification.constructor = constructor;
        }

        public int getConstructor() {
            return constructor;
        }

        public String welcomeContent;

        public String getWelcomeContent() {
            return welcomeContent;
        }

        public void setWelcomeContent(String welcomeContent) {
            this.welcomeContent = welcomeContent;
        }

        @Override
        public String toString() {
            return "WelcomeSydetixNotification{" +
                    ", welcomeContent='" + welcomeContent + '\'' +
                    '}';
        }
    }

    /**
     * Invisible notice naming a stranger's uin and nickname, with no handler.
     */
    public static class AddUserNotification extends InvisibleNotify{
        public static int constructor = 805371907;

        public static void setConstructor(int constructor) {
            AddUserNotification.constructor = constructor;
        }

        public int getConstructor() {
            return constructor;
        }

        public long strangerUin;

        public String strangerNickName;

        public long getStrangerUin() {
            return strangerUin;
        }

        public void setStrangerUin(long strangerUin) {
            this.strangerUin = strangerUin;
        }

        public String getStrangerNickName() {
            return strangerNickName;
        }

        public void setStrangerNickName(String strangerNickName) {
            this.strangerNickName = strangerNickName;
        }

        @Override
        public String toString() {
            return "AddUserNotification{" +
                    "strangerUin=" + strangerUin +
                    ", strangerNickName='" + strangerNickName + '\'' +
                    '}';
        }
    }

    /**
     * Invisible nickname change. Handling passes the id argument and newNickName, not the uin
     * field.
     */
    public static class UserUpdateNickNameNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371906;

        public int getConstructor() {
            return constructor;
        }

        public long uin;

        public String newNickName;

        public long getUin() {
            return uin;
        }

        public void setUin(long uin) {
            this.uin = uin;
        }

        public String getNewNickName() {
            return newNickName;
        }

        public void setNewNickName(String newNickName) {
            this.newNickName = newNickName;
        }

        @Override
        public String toString() {
            return "UserUpdateNickNameNotification{" +
                    "uin=" + uin +
                    ", newNickName='" + newNickName + '\'' +
                    '}';
        }

        @Override
        public void handleNotification(long notificationId) {
            NotificationHandler.userUpdateNickName(notificationId, newNickName);
        }
    }

    /**
     * Invisible avatar change. Handling passes the id argument and the whole object, so both
     * avatar URLs reach the handler.
     */
    public static class UserUpdateAvatarNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371905;

        public static void setConstructor(int constructor) {
            UserUpdateAvatarNotification.constructor = constructor;
        }

        public int getConstructor() {
            return constructor;
        }

        public long uin;

        public String newSmallAvatarUrl;

        public String newOriginalAvatarUrl;

        public long getUin() {
            return uin;
        }

        public void setUin(long uin) {
            this.uin = uin;
        }

        public String getNewSmallAvatarUrl() {
            return newSmallAvatarUrl;
        }

        public void setNewSmallAvatarUrl(String newSmallAvatarUrl) {
            this.newSmallAvatarUrl = newSmallAvatarUrl;
        }

        public String getNewOriginalAvatarUrl() {
            return newOriginalAvatarUrl;
        }

        public void setNewOriginalAvatarUrl(String newOriginalAvatarUrl) {
            this.newOriginalAvatarUrl = newOriginalAvatarUrl;
        }

        @Override
        public void handleNotification(long notificationId) {
            NotificationHandler.userUpdateAvatar(notificationId, this);

        }

        @Override
        public String toString() {
            return "UserUpdateAvatarNotification{" +
                    "uin=" + uin +
                    ", newSmallAvatarUrl='" + newSmallAvatarUrl + '\'' +
                    ", newOriginalAvatarUrl='" + newOriginalAvatarUrl + '\'' +
                    '}';
        }
    }

    /**
     * Example: an operator equal to the current user gives the localized "You"; operator 42 named
     * Ann gives Ann wrapped in double quotes. A null name becomes the text null inside the quotes.
     */
    protected String getOperationName(long operatorId, String operationName) {
        String name;
        if (operatorId == CurrentUserManager.getInstance().getUin()) {
            name = LocaleManager.getLocalizedString("You", R.string.You);
        } else {
            name = "\"" + operationName + "\"";
        }
        return name;
    }

    /**
     * Same rule, but the caller picks the string resource used for the current user, while the
     * lookup key stays "You".
     */
    protected String getOperationName(long operatorId, String operationName, int rId) {
        String name;
        if (operatorId == CurrentUserManager.getInstance().getUin()) {
            name = LocaleManager.getLocalizedString("You", rId);
        } else {
            name = "\"" + operationName + "\"";
        }
        return name;
    }

    /**
     * Implemented in each concrete type by returning its static constructor field.
     */
    public abstract int getConstructor();

    /**
     * Fixed integer per type. InvisibleNotify answers Integer.MAX_VALUE, and the normal bases
     * answer 10001.
     */
    public abstract int getDisplayType();

    public abstract String getText();

    /**
     * Only the cancel, end and timeout call types shown above return true.
     */
    public boolean isCustomMessage() {
        return false;
    }

    /**
     * Answered by the abstract bases, with a few concrete types overriding the base's answer.
     */
    public abstract boolean isVisibleNotify();

    /**
     * Receives an id and the clicked phrase from the clickable text. RedPacketNotifation passes
     * sendSign in place of the phrase.
     */
    public static interface ClickableCallback {

        abstract void clickItemText(long operatorId, String operatorName);
    }

    /**
     * Implementations treat the argument differently: many group types pass it on as a group id,
     * several others pass it unchanged to NotificationHandler, and some ignore it.
     */
    public static interface HandleNotify {

        void handleNotification(long id);
    }

    public static interface GroupNotify {

        long getGroupId();
    }

    /**
     * Adds the operator id that getIdListFromParam puts first, unless it is 0 or the current user.
     */
    public static interface NormalClickableNotify extends BaseClickableNotify {

        long getOperatorUserId();
    }

    /**
     * getClickableText combines names with ids, and extra text with extra ids, in that order.
     */
    public static interface BaseClickableNotify {

        /**
         * 获取需要点击的部分的文本
         *
         * @return 需要点击的部分
         */
        List<String> getClickableNameList();

        List<String> getExtraClickableText();

        /**
         * 用户点击文本时的回调接口
         */
        SpannableString getClickableText(final ClickableCallback clickCallback);

        /**
         * 获取需要点击的id列表
         */
        List<Long> getClickableIdList();

        List<Long> getExtraClickableTextId();

    }

    /**
     * Sets the default 10001 display code for visible notices that do not use templates.
     */
    public static abstract class VisibleNormalNotify extends VisibleNotify {

        @Override
        public int getDisplayType(){
            return 10001;
        }
    }

    /**
     * Leaves getText and getDisplayType to subclasses.
     */
    public static abstract class VisibleNotify extends XLNotificationObject {

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

    }

    /**
     * Base for data-only notices: empty text, not visible, and the largest int as display type.
     * Several subclasses override visibility.
     */
    public static abstract class InvisibleNotify extends XLNotificationObject {

        @Override
        public String getText() {
            return "";
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public int getDisplayType(){
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Text is built from templateId and params. Subclasses do not declare isVisibleNotify or
     * getDisplayType, so each concrete type inherits them from a further base or provides them
     * itself.
     */
    public static abstract class TemplateIdNotify extends XLNotificationObject {
        public int templateId;

        /**
         * Starts empty rather than null. Subclass setParams methods can still store null.
         */
        public List<String> params = new ArrayList<>();

        public List<String> getParams() {
            return params;
        }

        @Override
        public String getText() {
            return TemplateId.getTemplateMessage(templateId, params);
        }

    }

    /**
     * Visible template notices with the 10001 display code.
     */
    public static abstract class VisibleTemplateIdNormalNotify extends TemplateIdNotify {

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public int getDisplayType(){
            return 10001;
        }

    }

    /**
     * Visible template notices that leave the display code to each concrete type.
     */
    public static abstract class VisibleTemplateIdNotify extends TemplateIdNotify {

        @Override
        public boolean isVisibleNotify() {
            return true;
        }
    }

    /**
     * Turns template text into a clickable SpannableString. Names come from params and ids from
     * the operator plus any subclass list.
     */
    public static abstract class VisibleClickableTemplateIdNormalNotify
            extends VisibleTemplateIdNormalNotify
            implements NormalClickableNotify {

        /**
         * With no subclass list, only the operator can be clickable.
         */
        @Override
        public List<Long> getClickableIdList() {
            return getIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getNameListFromParam(getParams());
        }

        /**
         * Example: names [Ann, Bob] with ids [3, 12] give keywords [Ann, Bob] and ids [3, 12], and
         * any extra phrase and id are appended to each list. LinkUtils colors the keywords with
         * text_assistant_addfriend_name.
         */
        @Override
        public SpannableString getClickableText(final ClickableCallback clickCallback) {
            String text = getText();
            List<String> nameList = getClickableNameList();
            List<String> extraNameList = getExtraClickableText();
            // Only when both lists are null is the text returned unstyled. An empty list still
            // goes through linkifyKeywords.
            if (extraNameList == null && nameList == null) {
                return new SpannableString(text);
            }

            final List<String> clickableTxtList = new ArrayList<>();
            if (nameList != null && !nameList.isEmpty()) {
                clickableTxtList.addAll(nameList);
            }
            if (extraNameList != null && !extraNameList.isEmpty()) {
                clickableTxtList.addAll(extraNameList);
            }
            List<Long> clickableIdList1 = getClickableIdList();
            List<Long> clickableTextId = getExtraClickableTextId();
            final List<Long> clickableIdList = new ArrayList<>();
            if (clickableIdList1 != null && !clickableIdList1.isEmpty()) {
                clickableIdList.addAll(clickableIdList1);
            }
            if (clickableTextId != null && !clickableTextId.isEmpty()) {
                clickableIdList.addAll(clickableTextId);
            }

            return LinkUtils.linkifyKeywords(text, clickableTxtList.toArray(new String[clickableTxtList.size()]),
                    clickableIdList,
                    SGApplication.appContext.getResources().getColor(R.color.text_assistant_addfriend_name),
                    false, new LinkUtils.OnSpanClickListener() {
                        @Override
                        public void onClick(String span, long id) {
                            // A click counts only when the span text is one of the collected
                            // phrases and the id list has an entry at that position. The callback
                            // receives the id LinkUtils supplies and the phrase as the name.
                            int idx = clickableTxtList.indexOf(span);
                            if (idx != -1 && clickCallback != null && clickableIdList != null && clickableIdList.size() > idx) {
                                clickCallback.clickItemText(id, span);
                            }
                        }
                    });
        }

        /**
         * Example: operator 3 (not the viewer) with paramIdList [12] gives [3, 12]. An operator of
         * 0 or the viewer with an empty or null list gives an empty list, never null.
         */
        public List<Long> getIdListFromParam(List<Long> paramIdList) {
            List<Long> idList = new ArrayList<>();
            long operatorId = getOperatorUserId();
            if ((0 != operatorId) && operatorId != CurrentUserManager.getInstance().getUin()) {
                idList.add(operatorId);
            }
            if (paramIdList != null && !paramIdList.isEmpty()) {
                idList.addAll(paramIdList);
            }
            return idList;
        }

        /**
         * Returns null whenever there are no clickable ids, so names are offered only when at
         * least one id exists.
         */
        public List<String> getNameListFromParam(List<String> paramNameList) {
            List<Long> idList = getClickableIdList();
            if (idList == null || idList.isEmpty() || paramNameList == null || paramNameList.isEmpty()) {
                return null;
            }
            List<String> nameList = new ArrayList<>();
            int size = paramNameList.size();
            // 可点击的名称是逗号分隔的
            for (int i = 0; i < size; i++) {
                String nameStr = paramNameList.get(i);
                // Example: ["Ann,,Bob", "Cy"] gives [Ann, Bob, Cy], because the empty piece from
                // the split is skipped. An entry with no comma is added as it is, even when it is
                // empty.
                if (nameStr.contains(",")) {
                    for (String name : nameStr.split(",")) {
                        if (!TextUtils.isEmpty(name)) {
                            nameList.add(name);
                        }
                    }
                } else {
                    nameList.add(nameStr);
                }
            }
            // An entry made only of commas, such as ",," splits into no names, so such a list
            // returns null.
            if (nameList.isEmpty()) {
                return null;
            }
            return nameList;
        }

        /**
         * Default is null. NewUserApplyAddGroupNotification overrides it to add a suffix phrase.
         */
        @Override
        public List<String> getExtraClickableText() {
            return null;
        }

        @Override
        public List<Long> getExtraClickableTextId() {
            return null;
        }

        /**
         * Default 0, which getIdListFromParam skips, so subclasses that do not override this get
         * no operator id.
         */
        @Override
        public long getOperatorUserId() {
            return 0;
        }
    }

    /**
     * fastjson serializes the runtime subclass, so the output includes that subclass's public
     * fields and getter values.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}

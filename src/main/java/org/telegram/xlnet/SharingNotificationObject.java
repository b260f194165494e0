/*
 * Group notification classes: each concrete class holds public fields it never assigns itself and
 * a static constructor number returned by getConstructor. Each overrides the text, visibility,
 * display type and handler hooks. A chain of abstract bases adds shared behavior:
 * AbstractGroupNotify stores the group id, the Visible and Invisible bases fix visibility, and
 * OperatorGroupNotify adds the operator and builds name lists with the current user shown first.
 * VisibleClickableOperatorGroupNotify turns getText output into a SpannableString with the
 * operator and member names linked to their ids. Subclasses with a params map (user id strings as
 * keys, nicknames as values) pass it to the FromParam helpers; the others pass null. Every
 * non-empty handleNotification forwards the change to NotificationHandler with the session id.
 */
package org.telegram.xlnet;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chat.display.LocaleManager;
import app.chat.display.MessageUtils;
import app.chat.display.TimeoutErrors;

import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.text.LinkUtils;
import org.sydetix.lite.R;

/**
 * The outer class is abstract and declares no members of its own; it only groups the nested
 * notification types, which are all static and can be created without it.
 */
public abstract class SharingNotificationObject {

    /**
     * Shared root for the group notifications below: it holds the public groupId field and returns
     * it from getGroupId, so subclasses that extend it never redeclare the id.
     */
    public static abstract class AbstractGroupNotify extends XLNotificationObject
            implements XLNotificationObject.GroupNotify {

        public long groupId;

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Base for group notifications that always report themselves visible; subclasses still provide
     * text, display type and constructor.
     */
    public static abstract class VisibleGroupNotify extends AbstractGroupNotify {
        @Override
        public boolean isVisibleNotify() {
            return true;
        }
    }

    /**
     * Base for group notifications that never show: it reports not visible, returns an empty
     * string as text and Integer.MAX_VALUE as display type, so a subclass only has to supply its
     * constructor number.
     */
    public static abstract class InvisibleGroupNotify extends AbstractGroupNotify {
        @Override
        public int getDisplayType() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Adds the user who performed the action to a group notification, plus static helpers that
     * build the localized sentence from a format string, the operator's display name and a suffix
     * or a map of affected members.
     */
    public static abstract class OperatorGroupNotify extends AbstractGroupNotify {
        /**
         * Compared with the logged-in account's uin to decide whether the current user did the
         * action; 0 or any id that differs from the uin counts as someone else.
         */
        public long operatorUserId;
        public String operatorNickeName;

        /**
         * Reads the uin from CurrentUserManager on every call rather than caching it, so the
         * answer follows whichever account is logged in when the text or link list is built.
         */
        protected boolean isMyselfOperator() {
            return operatorUserId == CurrentUserManager.getInstance().getUin();
        }

        /**
         * Delegates to the inherited two-argument getOperationName with this object's operator id
         * and nickname; RecallGroupChatMessageSharingNotification calls the same helper with its
         * own fields.
         */
        public String getOperationName() {
            return getOperationName(operatorUserId, operatorNickeName);
        }

        /**
         * Fills the format's first %s with the operator text and the second with the suffix.
         * String.format ignores surplus arguments, so a template with a single placeholder just
         * drops the suffix, while a template with three placeholders throws
         * MissingFormatArgumentException. A null suffix prints as "null".
         */
        static String getFormatText(String format, String operator, String suffix) {
            return String.format(format, operator, suffix);
        }

        /**
         * Map overload: the member map is first collapsed to one display string by getTextName,
         * and that string becomes the suffix.
         */
        static String getFormatText(String format, String operator, Map<String, String> names) {
            return getFormatText(format, operator, getTextName(names));
        }

        /**
         * Joins the nicknames in the map into one display string with full-width commas. The
         * current user's entry is replaced by the localized "You" and moved to the front. Example,
         * uin 100, map {"100":"Ann","200":"Bob"}: "You，" then "You，Bob，", then the trailing comma
         * is cut and the whole is quoted as "You，Bob". A map holding only the current user gives
         * You with no quotes, and an empty map gives "".
         */
        static String getTextName(Map<String, String> names) {
            String mText = "";
            boolean hasMyself = false;
            // Keys must parse as longs: Long.valueOf throws NumberFormatException on a non-numeric
            // key, and nothing here catches it, so the exception reaches the caller of getText.
            for (String key : names.keySet()) {
                if (CurrentUserManager.getInstance().getUin() == Long.valueOf(key)) {
                    hasMyself = true;
                    // Prepending keeps the current user first no matter where its key falls in the
                    // HashMap's iteration order; the other names keep that order.
                    mText = LocaleManager.getLocalizedString("You", R.string.You) + "，" + mText;
                } else {
                    mText = mText + names.get(key) + "，";
                }
            }
            // Each part ends with a comma, so dropping the last character removes the final
            // separator. The emptiness check avoids substring(0, -1) on an empty map.
            if (!TextUtils.isEmpty(mText)) {
                // Quotes are added whenever there is more than one name or the current user is
                // absent, so only the lone "You" case is left unquoted.
                if (names.size() > 1 || !hasMyself) {
                    mText = "\"" + mText.substring(0, mText.length() - 1) + "\"";
                } else {
                    mText = mText.substring(0, mText.length() - 1);
                }
            }
            return mText;
        }

        /**
         * Returns true as soon as any key equals the current uin. It is used to choose between
         * text templates and to decide visibility in the delete notifications. Like getTextName it
         * throws on a non-numeric key, and an empty map gives false.
         */
        static boolean hasMyself(Map<String, String> names) {
            for (String key : names.keySet()) {
                if (CurrentUserManager.getInstance().getUin() == Long.valueOf(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Operator notifications built on this base are visible and report display type 10001, unless
     * a subclass overrides either value, as the poke, join-approval and leave notifications do.
     */
    public static abstract class VisibleOperatorGroupNotify extends OperatorGroupNotify {
        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }

    }

    /**
     * Operator notifications whose text carries tappable names. Subclasses supply
     * getClickableIdList and getClickableNameList, usually through the FromParam helpers below.
     * getClickableText pairs those names with ids by position, so the two lists must stay in the
     * same order and length.
     */
    public static abstract class VisibleClickableOperatorGroupNotify extends VisibleOperatorGroupNotify
            implements XLNotificationObject.BaseClickableNotify {

        /**
         * Builds the tappable ids: the operator first, unless the operator is the current user,
         * then every member id from the map except the current user. Example, operator 5, me 100,
         * map {"100":…, "200":…}: [5, 200]. Returns null instead of an empty list, which
         * getClickableText reads as nothing to link.
         */
        public List<Long> getClickableIdListFromParam(Map<String, String> names) {
            List<Long> clickIds = new ArrayList<>();
            // The operator is left out when it is the current user. getClickableNameListFromParam
            // makes the same check, so both lists lose the same entry and stay aligned.
            if (!isMyselfOperator()) {
                clickIds.add(operatorUserId);
            }
            List<Long> nameId = getIdListFromMap(names);
            if (nameId != null && !nameId.isEmpty()) {
                clickIds.addAll(nameId);
            }
            // null, not an empty list, signals nothing to link; a null map plus the current user
            // as operator ends up here.
            if (clickIds.isEmpty()) {
                return null;
            }
            return clickIds;
        }

        /**
         * Parses each key into a user id and skips the current user. Returns null for a null or
         * empty map, but an empty list when every key is the current user.
         */
        public List<Long> getIdListFromMap(Map<String, String> names) {
            if (names == null || names.isEmpty()) {
                return null;
            }
            Set<String> keys = names.keySet();
            List<Long> clickIds = new ArrayList<>();

            // If a key fails to parse, the loop stops at that key and the ids gathered so far are
            // returned. getNameListFromMap stops at the same key because it walks the same key
            // set, so ids and names stay aligned.
            try {
                for (String key : keys) {
                    long id = Long.valueOf(key);
                    if (id != CurrentUserManager.getInstance().getUin()) {
                        clickIds.add(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clickIds;
        }

        /**
         * Mirror of getClickableIdListFromParam for display names: the operator's nickname, then
         * the map's nicknames minus the current user, in the same order, with null for an empty
         * result.
         */
        public List<String> getClickableNameListFromParam(Map<String, String> names) {
            List<String> clickNames = new ArrayList<>();
            if (!isMyselfOperator()) {
                clickNames.add(operatorNickeName);
            }
            List<String> nameId = getNameListFromMap(names);
            if (nameId != null && !nameId.isEmpty()) {
                clickNames.addAll(nameId);
            }
            if (clickNames.isEmpty()) {
                return null;
            }
            return clickNames;
        }

        /**
         * By default there is no clickable text beyond the operator and member names;
         * NewUserApplyAddGroupSharingNotification overrides this pair to add one more linked
         * phrase.
         */
        @Override
        public List<String> getExtraClickableText() {
            return null;
        }

        /**
         * Same walk as getIdListFromMap but collects the map values. The current-user check and
         * the stop on a bad key match it, so index i here names the id at index i there.
         */
        public List<String> getNameListFromMap(Map<String, String> names) {
            if (names == null || names.isEmpty()) {
                return null;
            }
            Set<String> keys = names.keySet();
            List<String> clickNames = new ArrayList<>();

            try {
                for (String key : keys) {
                    long id = Long.valueOf(key);
                    if (id != CurrentUserManager.getInstance().getUin()) {
                        clickNames.add(names.get(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clickNames;
        }

        @Override
        public List<Long> getExtraClickableTextId() {
            return null;
        }

        /**
         * Renders getText with the clickable names linked. The name list and the extra text list
         * are merged in that order, and the matching id lists in the same order, so each text and
         * its id share an index. The merged arrays and the color resource go to
         * LinkUtils.linkifyKeywords, and a tap on a link is passed to the callback.
         */
        @Override
        public SpannableString getClickableText(final XLNotificationObject.ClickableCallback callback) {
            final String mText = getText();
            final List<String> clickableTxtList = getClickableNameList();
            final List<String> extraTxtList = getExtraClickableText();
            // When both text lists are null, nothing needs linking, so the plain text is wrapped
            // without building any id lists.
            if (extraTxtList == null && clickableTxtList == null) {
                // 没有可点击的
                return new SpannableString(mText);
            }
            // Ids are merged in the same order as the texts below: clickable ids first, then extra
            // ids. Reordering either merge would pair names with the wrong users.
            final List<Long> clickableIdList = getClickableIdList();
            List<Long> extraIdList = getExtraClickableTextId();
            final List<Long> allIdList = new ArrayList<>();
            if (clickableIdList != null && !clickableIdList.isEmpty()) {
                allIdList.addAll(clickableIdList);
            }
            if (extraIdList != null && !extraIdList.isEmpty()) {
                allIdList.addAll(extraIdList);
            }

            // Text order matches allIdList: clickable names, then the extra phrases. Example for a
            // new-member request by someone else: [operator nickname, suffix phrase] alongside
            // [operator id, TimeoutErrors.Defaults.LIST_START].
            final List<String> allClickableList = new ArrayList<>();
            if (clickableTxtList != null && !clickableTxtList.isEmpty()) {
                allClickableList.addAll(clickableTxtList);
            }
            if (extraTxtList != null && !extraTxtList.isEmpty()) {
                allClickableList.addAll(extraTxtList);
            }

            // The merged texts are passed as an array and the ids as a list, with the link color
            // read from the app's resources at call time.
            return LinkUtils.linkifyKeywords(mText, allClickableList.toArray(new String[allClickableList.size()]), allIdList,
                    SGApplication.appContext.getResources().getColor(R.color.text_assistant_addfriend_name), false, new LinkUtils.OnSpanClickListener() {

                        @Override
                        public void onClick(String text, long id) {
                            // The tapped text is looked up in the merged list, and the callback
                            // runs only if that text is among the linked names, a callback was
                            // given and an id exists at that index. The id passed on is the one
                            // the span reports, not one read from allIdList.
                            int index = allClickableList.indexOf(text);
                            if (index != -1 && callback != null && allIdList != null && allIdList.size() > index) {
                                callback.clickItemText(id, text);
                            }
                        }
                    });
        }
    }

    /**
     * Recall of a group message: it keeps the group, the operator and the recalled message id, and
     * feeds them to the RecallMessageNotification hooks getMsgId and getOperatorName.
     */
    public static class RecallGroupChatMessageSharingNotification extends RecallMessageNotification {
        /**
         * Returned by getConstructor; like the other constructor fields here it is a public static
         * int that is not final.
         */
        public static int constructor = 1610809376;
        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        protected long getMsgId() {
            return msgId;
        }

        /**
         * Builds the operator's display name with the same inherited helper the operator bases
         * use, since this class doesn't extend OperatorGroupNotify.
         */
        @Override
        protected String getOperatorName() {
            return getOperationName(operatorUserId, operatorNickeName);
        }

        @Override
        public String toString() {
            return "RecallGroupChatMessageSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", msgId=" + msgId + "]";
        }
    }

    /**
     * Bill notification about a receipt between a sender and a receiver. Text is empty and the ids
     * reach the bill base only through getGroupId and getBillId.
     */
    public static class GroupbillRevSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568516;

        public long billId;
        public long groupId;
        public long senderId;
        public String senderNickName;
        public long receiverId;
        public String receiverNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupbillRevSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId=" + senderId
                    + ", senderNickName=" + senderNickName + ", receiverId=" + receiverId + ", receiverNickName=" + receiverNickName
                    + "]";
        }

        @Override
        public String getText() {
            return "";
        }

        /**
         * Forces visibility on; the other bill classes here don't override it and keep whatever
         * AbstractGroupBillNotify returns.
         */
        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public long getBillId() {
            return billId;
        }
    }

    /**
     * Bill notification about a payment: it carries the sender and paying user with their
     * nicknames, empty text, and exposes the group and bill ids to the bill base.
     */
    public static class GroupbillPaySharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568515;
        public long billId;
        public long groupId;
        public long senderId;
        public String senderNickName;
        public long payUserId;
        public String payUserNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupbillPaySharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId=" + senderId
                    + ", senderNickName=" + senderNickName + ", payUserId=" + payUserId + ", payUserNickName=" + payUserNickName
                    + "]";
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

    }

    /**
     * Bill notification holding only the group and bill ids, with empty text.
     */
    public static class GroupbillCompleteSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568517;
        public long billId;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String toString() {
            return "GroupbillCompleteSharingNotification [groupId=" + groupId + ", billId=" + billId + "]";
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Bill notification naming a sender alongside the group and bill ids; text is empty and only
     * the two ids are exposed through the overrides.
     */
    public static class GroupbillRemindToAutoRevSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568518;
        public long billId;
        public long groupId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public String toString() {
            return "GroupbillRemindToAutoRevSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId="
                    + senderId + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Same shape as GroupbillRemindToAutoRevSharingNotification, told apart only by its
     * constructor number.
     */
    public static class GroupbillRemindToAutoPaySharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568519;
        public long billId;
        public long groupId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public String toString() {
            return "GroupbillRemindToAutoPaySharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId="
                    + senderId + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Bill notification holding only the group and bill ids, with empty text; it differs from
     * GroupbillCompleteSharingNotification only by constructor number.
     */
    public static class GroupbillExpiredSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568520;
        public long billId;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public String toString() {
            return "GroupbillExpiredSharingNotification [groupId=" + groupId + ", billId=" + billId + "]";
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Bill notification with sender fields, empty text and the group and bill ids exposed to the
     * bill base.
     */
    public static class GroupbillAutoRevSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568521;
        public long billId;
        public long groupId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRevSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId=" + senderId
                    + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Bill notification with the same fields and overrides as GroupbillAutoRevSharingNotification,
     * told apart by its constructor number.
     */
    public static class GroupbillAutoRefundSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 805568522;
        public long billId;
        public long groupId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRefundSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId=" + senderId
                    + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Visible group notification that a red packet was opened. It reports display type 10501 and
     * empty text, and exposes packet id, send time, sender and taker through
     * RedPacketNotification. The target getters pick the other party of the exchange relative to
     * the logged-in user.
     */
    public static class GroupRedPacketOpenSharingNotification extends VisibleGroupNotify
        implements RedPacketNotification {
        public static int constructor = 805568513;
        public long redPacketId;
        public byte packetType;
        public long senderUid;
        public String senderNickName;
        public long receiverUid;
        public String receiverNickName;
        /**
         * Printed by toString but not read by any method in this class.
         */
        public boolean lastPacketRec;
        public long packetSendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupRedPacketOpenSharingNotification [groupId=" + groupId + ", redPacketId=" + redPacketId
                    + ", packetType=" + packetType + ", senderUid=" + senderUid + ", senderNickName=" + senderNickName
                    + ", receiverUid=" + receiverUid + ", receiverNickName=" + receiverNickName + ", lastPacketRec="
                    + lastPacketRec + "]";
        }

        @Override
        public int getDisplayType() {

            return 10501;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public long getRedPacketId() {
            return redPacketId;
        }

        @Override
        public long getPacketSendTime() {
            return packetSendTime;
        }

        @Override
        public long getSenderId() {
            return senderUid;
        }

        @Override
        public long getTakerId() {
            return receiverUid;
        }

        /**
         * Returns the nickname of the other party: the sender's when the current user took the
         * packet, the receiver's when the current user sent it. Example, sender 7 "Ann", receiver
         * 100 = me: "Ann". Returns "" when a user opened their own packet and null when the
         * current user is neither side.
         */
        @Override
        public String getTargetNickname() {
            // Checked before the current user is consulted, so a self-opened packet gives "" even
            // when that user is the current one.
            if (receiverUid == senderUid) {
                return "";
            }
            long myUid = CurrentUserManager.getInstance().getUin();
            if (receiverUid == myUid) {
                return senderNickName;
            } else if (senderUid == myUid) {
                return receiverNickName;
            }
            return null;
        }

        /**
         * Same choice as getTargetNickname but for ids: the other party's uid, or 0 for a
         * self-opened packet or when the current user is neither sender nor receiver.
         */
        @Override
        public long getTargetUid() {
            if (receiverUid == senderUid) {
                return 0;
            }
            long myUid = CurrentUserManager.getInstance().getUin();
            if (receiverUid == myUid) {
                return senderUid;
            } else if (senderUid == myUid) {
                return receiverUid;
            }
            return 0;
        }

    }

    /**
     * Same fields and target logic as GroupRedPacketOpenSharingNotification; it differs only in
     * its constructor number and in reporting display type 0 instead of 10501.
     */
    public static class GroupAliPayRedPacketOpenSharingNotification extends VisibleGroupNotify
            implements RedPacketNotification {
        public static int constructor = 805568514;
        public long redPacketId;
        public byte packetType;
        public long senderUid;
        public String senderNickName;
        public long receiverUid;
        public String receiverNickName;
        public boolean lastPacketRec;
        public long packetSendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupAliPayRedPacketOpenSharingNotification [groupId=" + groupId + ", redPacketId=" + redPacketId
                    + ", packetType=" + packetType + ", senderUid=" + senderUid + ", senderNickName=" + senderNickName
                    + ", receiverUid=" + receiverUid + ", receiverNickName=" + receiverNickName + ", lastPacketRec="
                    + lastPacketRec + "]";
        }

        @Override
        public int getDisplayType() {
            return 0;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public long getRedPacketId() {
            return redPacketId;
        }

        @Override
        public long getPacketSendTime() {
            return packetSendTime;
        }

        @Override
        public long getSenderId() {
            return senderUid;
        }

        @Override
        public long getTakerId() {
            return receiverUid;
        }

        @Override
        public String getTargetNickname() {
            if (receiverUid == senderUid) {
                return "";
            }
            long myUid = CurrentUserManager.getInstance().getUin();
            if (receiverUid == myUid) {
                return senderNickName;
            } else if (senderUid == myUid) {
                return receiverNickName;
            }
            return null;
        }

        @Override
        public long getTargetUid() {
            if (receiverUid == senderUid) {
                return 0;
            }
            long myUid = CurrentUserManager.getInstance().getUin();
            if (receiverUid == myUid) {
                return senderUid;
            } else if (senderUid == myUid) {
                return receiverUid;
            }
            return 0;
        }

    }

    /**
     * Carries nothing but its constructor number; it inherits invisibility, empty text and the
     * Integer.MAX_VALUE display type from InvisibleGroupNotify.
     */
    public static class SharingGroupOffsetIndicatorNotification extends InvisibleGroupNotify {
        public static int constructor = 1610809384;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Poke in a group chat: it holds the targets, content, avatar and timing fields, but reports
     * empty text and display type 0, and its handleNotification does nothing.
     */
    public static class GroupChatPokeSharingNotification extends VisibleOperatorGroupNotify
        implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809383;
        /**
         * Starts as an empty list, so readers never see null unless it is reassigned.
         */
        public ArrayList<Long> groupMemberUidList = new ArrayList<Long>();
        public String pokeContent;
        public boolean pokeSomeGroupMemberFlag;
        public String operatorAvatar;
        public long sendTime;
        public int state;
        public String groupTitle;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public void handleNotification(long sessionId) {

        }

        @Override
        public int getDisplayType() {
            return 0;
        }
    }

    /**
     * Screenshot notice with only the operator linked: passing null for the map means the operator
     * is the only candidate, so the link list is null when the current user took the screenshot.
     */
    public static class TakeGroupChatScreenshotSharingNotification extends VisibleClickableOperatorGroupNotify {

        public static int constructor = 1610809350;

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * The suffix is "", so only the operator's name fills the template.
         */
        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("TakeScreenshot",
                    R.string.TakeScreenshotSharing), getOperationName(), "");
        }

        @Override
        public String toString() {
            return "TakeGroupChatScreenshotSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }

    }

    /**
     * Operator turned off burn-after-reading. The text names the operator, and the handler
     * switches the session off, passing 0 as the time since no duration applies.
     */
    public static class TurnOffGroupChatBurnAfterReadingSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809352;

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("CloseBurnAfterReading",
                    R.string.CloseBurnAfterReadingSharing), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.switchBurnAfterReading(sessionId, false, 0);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatBurnAfterReadingSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Operator turned on burn-after-reading with a duration. The text adds the formatted duration
     * and the handler passes the same duration to NotificationHandler.
     */
    public static class TurnOnGroupChatBurnAfterReadingSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809351;

        public long burnAfterReadingTime;

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // A zero or negative time leaves the suffix empty and skips
            // MessageUtils.formatDuration, so the sentence shows only the operator.
            String burnFormat = "";
            if (burnAfterReadingTime > 0) {
                burnFormat = MessageUtils.formatDuration(SGApplication.appContext, burnAfterReadingTime);
            }
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("OpenBurnAfterReading",
                                R.string.OpenBurnAfterReadingSharing), getOperationName(), burnFormat);
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.switchBurnAfterReading(sessionId, true, burnAfterReadingTime);
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatBurnAfterReadingSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Operator updated the group notice. The text quotes the new content after the operator's
     * name, and the handler forwards content, operator id, avatar URL and post time to
     * NotificationHandler.updateGroupNotice.
     */
    public static class UpdateGroupNoticeSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809353;

        public String operatorSmallAvatarUrl;

        public String announcementContent;
        public long announcementPostTime;

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {

            // announcementContent is the suffix; if it is null, String.format prints it as "null".
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("CloseBurnAfterReading",
                            R.string.UpdateGroupNoticeTipsSharing), getOperationName(), announcementContent);
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupNotice(sessionId, announcementContent, operatorUserId,
                    operatorSmallAvatarUrl, announcementPostTime);
        }

        @Override
        public String toString() {
            return "UpdateGroupNoticeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", operatorSmallAvatarUrl=" + operatorSmallAvatarUrl
                    + ", announcementContent=" + announcementContent + ", announcementPostTime=" + announcementPostTime
                    + "]";
        }
    }

    /**
     * Join requests seen by group members. The text fills the template with the operator name and
     * the number of entries in params, and a fixed localized phrase is linked as extra clickable
     * text.
     */
    public static class NewUserApplyAddGroupSharingNotification extends VisibleClickableOperatorGroupNotify {

        public static int constructor = 1610809360;
        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The count is params.size() turned into a string, so an empty map gives "0". The
            // map's contents are not linked, since the clickable lists pass null.
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("ApplyJoinGroupTips",
                    R.string.ApplyJoinGroupTipsSharing), getOperationName(), "" + params.size());
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        /**
         * A single extra phrase read from resources each call; its position matches the single id
         * returned by getExtraClickableTextId.
         */
        @Override
        public List<String> getExtraClickableText() {
            List<String> extra = new ArrayList<>();
            extra.add(LocaleManager.getString(R.string.ApplyJoinGroupSuffixTips));
            return extra;
        }

        /**
         * The id paired with the extra phrase, so a tap on it reaches the callback with
         * TimeoutErrors.Defaults.LIST_START as its id.
         */
        @Override
        public List<Long> getExtraClickableTextId() {
            List<Long> extra = new ArrayList<>();
            extra.add(TimeoutErrors.Defaults.LIST_START);
            return extra;
        }

        @Override
        public String toString() {
            return "NewUserApplyAddGroupSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }

    }

    /**
     * Normal visible notification with group and operator fields, but empty text and a
     * handleNotification that does nothing.
     */
    public static class TurnOffXmallGroupShopSharingNotification extends XLNotificationObject.VisibleNormalNotify implements
               XLNotificationObject.HandleNotify {
        public static int constructor = 1610809390;

        public long groupId;
        public String operatorNickeName;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public void handleNotification(long sessionId) {

        }
    }

    /**
     * Counterpart of TurnOffXmallGroupShopSharingNotification with the same empty text and no-op
     * handler; only the constructor number differs.
     */
    public static class TurnOnXmallGroupShopSharingNotification extends XLNotificationObject.VisibleNormalNotify implements
               XLNotificationObject.HandleNotify {
        public static int constructor = 1610809389;

        public long groupId;
        public String operatorNickeName;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public void handleNotification(long sessionId) {
        }
    }

    /**
     * Member limit change: the text shows only destMemberNumLimit as its argument, while the old
     * limit and operator fields are not read here.
     */
    public static class UpdateGroupMemberNumLimitSharingNotification extends XLNotificationObject.VisibleNormalNotify {
        public static int constructor = 1610809381;

        public long groupId;
        public String operatorNickeName;
        public long operatorUserId;
        public int srcMemberNumLimit;
        public int destMemberNumLimit;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleManager.getStringWithArg(R.string.group_up_notify, destMemberNumLimit + "");
        }
    }

    /**
     * Operator turned off the message lifetime. The text is a fixed template with the operator's
     * name, while the handler passes on the received flag and lifetime as they are, so the on or
     * off state comes from the fields, not from the class.
     */
    public static class TurnOffGroupMessageLifetimeSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809386;
        public boolean groupMessageLifetimeFlag;
        public long groupMessageLifetime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // 关闭成员消息保留时长
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("GroupMsgLifetimeOne",
                                R.string.GroupMsgLifetimeOffTwo), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.handleMsgLifetime(sessionId, groupMessageLifetimeFlag, groupMessageLifetime);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

    }

    /**
     * Mirror of the lifetime-off notification with the on template; handleNotification forwards
     * the same two fields, so both classes lead to the same NotificationHandler call for equal
     * field values.
     */
    public static class TurnOnGroupMessageLifetimeSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809385;
        public boolean groupMessageLifetimeFlag;
        public long groupMessageLifetime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // 开启成员消息保留时长
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("GroupMsgLifetimeOne",
                    R.string.GroupMsgLifetimeOnTwo), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.handleMsgLifetime(sessionId, groupMessageLifetimeFlag, groupMessageLifetime);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }
    }

    /**
     * Visible operator notification whose text is a fixed localized tip; no operator name or
     * fields appear in it.
     */
    public static class InviterSharingNotification extends VisibleOperatorGroupNotify {
        public static int constructor = 1610809369;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("InviteMemberJoinGroupTips", R.string.InviteMemberJoinGroupTips);
        }

        @Override
        public String toString() {
            return "InviterSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId + ", operatorNickeName="
                    + operatorNickeName
                    + "]";
        }
    }

    /**
     * Group privilege turned on: fixed localized text and a handleNotification that does nothing.
     */
    public static class TurnOnGroupPrivilegeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809379;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("GroupPrivilegeOpen", R.string.GroupPrivilegeOpen);
        }

        @Override
        public void handleNotification(long sessionId) {
        }

        @Override
        public String toString() {
            return "TurnOnGroupPrivilegeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName="
                    + operatorNickeName
                    + "]";
        }
    }

    /**
     * Group privilege turned off: fixed localized text and a handleNotification that does nothing.
     */
    public static class TurnOffGroupPrivilegeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809380;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleManager.getLocalizedString("GroupPrivilegeClose", R.string.GroupPrivilegeClose);
        }

        @Override
        public void handleNotification(long sessionId) {
        }

        @Override
        public String toString() {
            return "TurnOffGroupPrivilegeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName="
                    + operatorNickeName
                    + "]";
        }
    }

    /**
     * Carries a ready-made notice string as its text and refreshes the member list when handled.
     */
    public static class AddGroupChatUserNoticeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809368;

        public String notice;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * The notice is returned as is, with no formatting, so a null notice gives null text;
         * isVisibleNotify hides that case.
         */
        @Override
        public String getText() {
            return notice;
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.groupUpdateMember(sessionId);
        }

        /**
         * Shown only when the notice has content, so an empty or null notice still runs its
         * handler but is not displayed.
         */
        @Override
        public boolean isVisibleNotify() {
            return !TextUtils.isEmpty(notice);
        }

        @Override
        public String toString() {
            return "AddGroupChatUserNoticeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", notice=" + notice + "]";
        }
    }

    /**
     * Admin rights removed from the members in params. Both the operator and the affected members
     * are linked, and the handler refreshes the admin list.
     */
    public static class DeleteGroupChatAdminSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809367;

        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // When the current user did the removal, the sentence names the affected members
            // through getTextName instead of the operator, using a second template.
            if (isMyselfOperator()) {
                return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("CancelGroupAdminTips",
                        R.string.CancelGroupAdminTipsSharing2), OperatorGroupNotify.getTextName(params), "");
            }
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("CancelGroupAdminTips",
                    R.string.CancelGroupAdminTipsSharing), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupAdminList(sessionId);
        }

        /**
         * Shown only when the current user is among those who lost admin rights; other members'
         * removals stay hidden even when the current user is the operator.
         */
        @Override
        public boolean isVisibleNotify() {
            return hasMyself(params);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatAdminSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }
    }

    /**
     * New admins set: the sentence is built from getTextName(params) alone, the operator's name
     * not being passed, although the operator is still linked if it is someone else.
     */
    public static class AddGroupChatAdminSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809366;
        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("SetGroupAdminTips",
                    R.string.SetGroupAdminTipsSharing), OperatorGroupNotify.getTextName(params), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupAdminList(sessionId);
        }

        @Override
        public String toString() {
            return "AddGroupChatAdminSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }
    }

    /**
     * Join-request approval that records the operator and params but is never shown: it overrides
     * the visible base to return false and gives empty text.
     */
    public static class AgreeAddGroupChatSharingNotification extends VisibleOperatorGroupNotify {
        public static int constructor = 1610809365;
        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public String toString() {
            return "AgreeAddGroupChatSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }
    }

    /**
     * Group authentication turned off: fixed localized text. The handler clears the flag, and the
     * operator is linked if it is someone else, although the text is not built from the operator's
     * name.
     */
    public static class TurnOffGroupAuthSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809364;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // 关闭群认证
            return LocaleManager.getLocalizedString("CloseGroupAuthTips", R.string.CloseGroupAuthTips);
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupAuthFlag(sessionId, false);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public String toString() {
            return "TurnOffGroupAuthSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Group authentication turned on: fixed localized text, with the handler setting the session's
     * flag to true.
     */
    public static class TurnOnGroupAuthSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809363;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // 打开群认证
            return LocaleManager.getLocalizedString("OpenGroupAuthTips", R.string.OpenGroupAuthTips);
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupAuthFlag(sessionId, true);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public String toString() {
            return "TurnOnGroupAuthSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Screenshot notices turned off. The text names the operator, and the handler switches the
     * session's screenshot notice off.
     */
    public static class TurnOffGroupChatTakeScreenshotSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809362;

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("CloseScreenshot",
                                R.string.CloseScreenshotSharing), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.switchScreenshotNotification(sessionId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatTakeScreenshotSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Screenshot notices turned on. The text names the operator, the handler switches the
     * session's screenshot notice on, and it restates the visible flag it already inherits.
     */
    public static class TurnOnGroupChatTakeScreenshotSharingNotification extends VisibleClickableOperatorGroupNotify
            implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809361;

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("OpenScreenshot",
                    R.string.OpenScreenshotSharing), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.switchScreenshotNotification(sessionId, true);
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatTakeScreenshotSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Group title changed: the operator's name and the new title fill the template, and the
     * handler passes the title to NotificationHandler.updateGroupTitle.
     */
    public static class UpdateGroupChatTitleSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809345;

        public String newTitle;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("UpdateGroupTitle",
                    R.string.UpdateGroupTitleTipsSharing), getOperationName(), newTitle);
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupTitle(sessionId, newTitle);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public String toString() {
            return "UpdateGroupChatTitleSharingNotification [groupId=" + groupId + ", newTitle=" + newTitle
                    + ", operatorUserId=" + operatorUserId + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }
    }

    /**
     * Members added by the operator: the sentence joins the operator with getTextName(params),
     * both the operator and the added users are linked, and the handler refreshes the member list.
     */
    public static class AddGroupChatUserSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809346;

        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("ScanQrCodeJoinGroupTips",
                    R.string.AddMemberTipsSharing), getOperationName(), params);
        }

        @Override
        public void handleNotification(long sessionId) {
            // 更新群成员列表
            NotificationHandler.groupUpdateMember(sessionId);
        }

        @Override
        public String toString() {
            return "AddGroupChatUserSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }
    }

    /**
     * Members joined through a QR code shared by the operator. It builds text and links in the
     * same way as AddGroupChatUserSharingNotification, with a different template.
     */
    public static class JoinGroupChatByQrcodeEntrySharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809347;

        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("ScanQrCodeJoinGroupTips",
                    R.string.ScanQrCodeJoinGroupTipsSharing), getOperationName(), params);
        }

        @Override
        public void handleNotification(long sessionId) {
            // 更新群成员列表
            NotificationHandler.groupUpdateMember(sessionId);
        }

        @Override
        public String toString() {
            return "JoinGroupChatByQrcodeEntrySharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }
    }

    /**
     * Members removed by the operator. The operator and the removed users are linked, the handler
     * refreshes the member list, and the sentence depends on whether the current user was among
     * those removed.
     */
    public static class DeleteGroupChatUserSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809348;

        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // When the current user was removed, a template naming only the operator is used and
            // the suffix is empty; otherwise the removed names are filled in through getTextName.
            if (hasMyself(params)) {
                return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("DeleteMemberTips",
                        R.string.DeleteMemberByOtherSharing), getOperationName(), "");
            }
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("DeleteMemberTips",
                    R.string.DeleteMemberTipsSharing), getOperationName(), params);
        }

        @Override
        public void handleNotification(long sessionId) {
            // 更新群成员列表
            NotificationHandler.groupUpdateMember(sessionId);
        }

        /**
         * Visible only to the removed current user or to the operator; other members get the
         * handler refresh without a shown notice.
         */
        @Override
        public boolean isVisibleNotify() {
            return hasMyself(params) || operatorUserId == CurrentUserManager.getInstance().getUin();
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }
    }

    /**
     * Member left the group: the text names the operator and the handler refreshes the member
     * list, but the notice is hidden because isVisibleNotify returns false.
     */
    public static class DeleteAndLeaveGroupChatSharingNotification extends VisibleOperatorGroupNotify
        implements XLNotificationObject.HandleNotify {

        public static int constructor = 1610809349;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("ExitGroup",
                    R.string.ExitGroupSharing), getOperationName(), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            // 更新群成员列表
            NotificationHandler.groupUpdateMember(sessionId);
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public String toString() {
            return "DeleteAndLeaveGroupChatSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + "]";
        }

    }

    /**
     * Ownership transfer: the new owner names from params fill the sentence through getTextName,
     * the handler refreshes the admin list, and the notice is always shown.
     */
    public static class OwnershipTransferSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 1610809378;
        public Map<String, String> params = new HashMap<String, String>();

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return OperatorGroupNotify.getFormatText(LocaleManager.getLocalizedString("someone_become_group_master",
                    R.string.someone_become_group_master_sharing), OperatorGroupNotify.getTextName(params), "");
        }

        @Override
        public void handleNotification(long sessionId) {
            NotificationHandler.updateGroupAdminList(sessionId);
        }

        @Override
        public String toString() {
            return "OwnershipTransferSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName
                    + ", params=" + params + "]";
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

    }

    /**
     * Invisible normal notification that carries only a group id; it defines no text or handler of
     * its own, relying on XLNotificationObject.InvisibleNotify.
     */
    public static class DeleteDialogWhenGroupFrozenSharingNotification extends XLNotificationObject.InvisibleNotify {
        public static int constructor = 1610809377;

        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DeleteDialogWhenGroupFrozenSharingNotification [groupId=" + groupId + "]";
        }
    }
}

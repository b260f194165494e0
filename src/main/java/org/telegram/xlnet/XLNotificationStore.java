/*
 * Maps integer constructor codes to the Java classes that represent notifications, and turns a
 * JSON payload into an instance of the class registered for its code. The constructor fills one
 * HashMap with every supported class, keyed by that class's static constructor field, and nothing
 * in this class changes the map afterwards. SGdeserialize looks a code up in that map and hands
 * the JSON to fastjson's JSON.parseObject together with the found class, while contain only
 * answers whether a code is registered. Instance gives a lazily built shared store, so callers
 * that use it pay the registration cost once.
 */
package org.telegram.xlnet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class XLNotificationStore {

    /**
     * Lookup table from constructor code to concrete notification class. The bounded wildcard lets
     * both XLNotificationObject and SharingNotificationObject member types be stored, since the
     * compiler accepts only classes that extend XLNotificationObject. Only the constructor below
     * writes it, and SGdeserialize and contain only read it. A code with no put here decodes to
     * null.
     */
    private Map<Integer, Class<? extends XLNotificationObject>> notificationStore = new HashMap<>();
    /**
     * Shared instance handed out by Instance; it stays null until the first Instance call and this
     * class never resets it afterwards.
     */
    static XLNotificationStore store;

    /**
     * Returns the shared store, creating it on the first call by running the constructor, which
     * registers every class. Later calls return that same object without rebuilding the map.
     */
    public static XLNotificationStore Instance(){
        if(store==null){
            store = new XLNotificationStore();
        }
        return store;
    }


    /**
     * Registers every supported notification class. Each put takes its key from the same type it
     * stores, so key and class always match. HashMap.put replaces any earlier entry with the same
     * key, so if two classes declared the same constructor value the later line would win with no
     * warning. Because the constructor is public, code can also build its own store apart from
     * Instance, each with a freshly filled map.
     */
    public XLNotificationStore() {
        // Account and session events come first: user added, the welcome classes, failure token,
        // avatar and nickname updates, and red packet open and expiry.
        notificationStore.put(XLNotificationObject.AddUserNotification.constructor , XLNotificationObject.AddUserNotification.class);
        notificationStore.put(XLNotificationObject.WelcomeSydetixNotification.constructor , XLNotificationObject.WelcomeSydetixNotification.class);
        notificationStore.put(XLNotificationObject.FailureTokenNotification.constructor, XLNotificationObject.FailureTokenNotification.class);
        notificationStore.put(XLNotificationObject.UserUpdateAvatarNotification.constructor, XLNotificationObject.UserUpdateAvatarNotification.class);
        notificationStore.put(XLNotificationObject.UserUpdateNickNameNotification.constructor, XLNotificationObject.UserUpdateNickNameNotification.class);
        notificationStore.put(XLNotificationObject.RedPacketOpenNotification.constructor, XLNotificationObject.RedPacketOpenNotification.class);
        notificationStore.put(XLNotificationObject.RedPacketExpiredNotification.constructor, XLNotificationObject.RedPacketExpiredNotification.class);

        // Group bill codes covering pay, receive, complete, expiry, automatic receive, automatic
        // refund and the reminder to receive.
        notificationStore.put(XLNotificationObject.GroupbillPayNotification.constructor, XLNotificationObject.GroupbillPayNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillRevNotification.constructor, XLNotificationObject.GroupbillRevNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillCompleteNotification.constructor, XLNotificationObject.GroupbillCompleteNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillExpiredNotification.constructor, XLNotificationObject.GroupbillExpiredNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillAutoRevNotification.constructor, XLNotificationObject.GroupbillAutoRevNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillAutoRefundNotification.constructor, XLNotificationObject.GroupbillAutoRefundNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillRemindToRevNotification.constructor, XLNotificationObject.GroupbillRemindToRevNotification.class);

        //我的钱包
        notificationStore.put(XLNotificationObject.DepositSuccessNotification.constructor, XLNotificationObject.DepositSuccessNotification.class);
        // Withdraw results sit beside the deposit codes. GroupbillAutoRefundRobotNotification is
        // registered in this same run of wallet lines, although it keeps the group bill prefix.
        notificationStore.put(XLNotificationObject.WithdrawSuccessNotification.constructor, XLNotificationObject.WithdrawSuccessNotification.class);
        notificationStore.put(XLNotificationObject.WithdrawFailureNotification.constructor, XLNotificationObject.WithdrawFailureNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillAutoRefundRobotNotification.constructor, XLNotificationObject.GroupbillAutoRefundRobotNotification.class);
        notificationStore.put(XLNotificationObject.DepositFailureNotification.constructor, XLNotificationObject.DepositFailureNotification.class);
        notificationStore.put(XLNotificationObject.DepositingNotification.constructor, XLNotificationObject.DepositingNotification.class);

        //两人转账
        notificationStore.put(XLNotificationObject.MoneyTransferExpiredNotification.constructor, XLNotificationObject.MoneyTransferExpiredNotification.class);

        //联系人
        notificationStore.put(XLNotificationObject.ContactChangedNotification.constructor, XLNotificationObject.ContactChangedNotification.class);

        // Private chat screenshot and burn after reading switches. Each feature has separate on
        // and off classes, so both codes must stay registered for the switch to decode in either
        // direction.
        notificationStore.put(XLNotificationObject.TakePrivateChatScreenshotNotification.constructor, XLNotificationObject.TakePrivateChatScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnPrivateChatBurnAfterReadingNotification.constructor, XLNotificationObject.TurnOnPrivateChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffPrivateChatBurnAfterReadingNotification.constructor, XLNotificationObject.TurnOffPrivateChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnPrivateChatTakeScreenshotNotification.constructor, XLNotificationObject.TurnOnPrivateChatTakeScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffPrivateChatTakeScreenshotNotification.constructor, XLNotificationObject.TurnOffPrivateChatTakeScreenshotNotification.class);

        //私聊语音电话
        notificationStore.put(XLNotificationObject.StartPrivateAudioCallNotification.constructor, XLNotificationObject.StartPrivateAudioCallNotification.class);
        // Private audio call events (start, answer, reject, cancel, end and time out) each have
        // their own code.
        notificationStore.put(XLNotificationObject.AnswerPrivateAudioCallNotification.constructor, XLNotificationObject.AnswerPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.RejectPrivateAudioCallNotification.constructor, XLNotificationObject.RejectPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.CancelPrivateAudioCallNotification.constructor, XLNotificationObject.CancelPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.EndPrivateAudioCallNotification.constructor, XLNotificationObject.EndPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.TimeOutPrivateAudioCallNotification.constructor, XLNotificationObject.TimeOutPrivateAudioCallNotification.class);

        // Message recall and typing start and end for private chats, followed by the matching
        // group chat typing codes.
        notificationStore.put(XLNotificationObject.RecallPrivateChatMessageNotification.constructor, XLNotificationObject.RecallPrivateChatMessageNotification.class);
        notificationStore.put(XLNotificationObject.StartTypingPrivateChatNotification.constructor, XLNotificationObject.StartTypingPrivateChatNotification.class);
        notificationStore.put(XLNotificationObject.EndTypingPrivateChatNotification.constructor, XLNotificationObject.EndTypingPrivateChatNotification.class);

        notificationStore.put(XLNotificationObject.StartTypingGroupChatNotification.constructor, XLNotificationObject.StartTypingGroupChatNotification.class);
        notificationStore.put(XLNotificationObject.EndTypingGroupChatNotification.constructor, XLNotificationObject.EndTypingGroupChatNotification.class);
        // Group title and membership changes. Removal has three distinct classes depending on
        // whether the receiver is the operator, another observer or the target member, plus one
        // more for a member who deletes and leaves.
        notificationStore.put(XLNotificationObject.UpdateGroupChatTitleNotification.constructor, XLNotificationObject.UpdateGroupChatTitleNotification.class);
        notificationStore.put(XLNotificationObject.AddGroupChatUserNotification.constructor, XLNotificationObject.AddGroupChatUserNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatUserAsOperatorNotification.constructor, XLNotificationObject.DeleteGroupChatUserAsOperatorNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatUserAsOtherObserverNotification.constructor, XLNotificationObject.DeleteGroupChatUserAsOtherObserverNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatUserAsTargetMemberNotification.constructor, XLNotificationObject.DeleteGroupChatUserAsTargetMemberNotification.class);
        notificationStore.put(XLNotificationObject.DeleteAndLeaveGroupChatNotification.constructor, XLNotificationObject.DeleteAndLeaveGroupChatNotification.class);


        // Group screenshot and burn after reading switches, mirroring the private chat ones above
        // with a separate on and off class for each.
        notificationStore.put(XLNotificationObject.TakeGroupChatScreenshotNotification.constructor, XLNotificationObject.TakeGroupChatScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupChatBurnAfterReadingNotification.constructor, XLNotificationObject.TurnOnGroupChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupChatBurnAfterReadingNotification.constructor, XLNotificationObject.TurnOffGroupChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupChatTakeScreenshotNotification.constructor, XLNotificationObject.TurnOnGroupChatTakeScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupChatTakeScreenshotNotification.constructor, XLNotificationObject.TurnOffGroupChatTakeScreenshotNotification.class);

        notificationStore.put(XLNotificationObject.UpdateGroupNoticeNotification.constructor, XLNotificationObject.UpdateGroupNoticeNotification.class);
        notificationStore.put(XLNotificationObject.NewUserApplyAddGroupNotification.constructor, XLNotificationObject.NewUserApplyAddGroupNotification.class);

        // Group auth switch, adding and removing admins, message recall, and the dialog deletion
        // and freeze events for frozen groups.
        notificationStore.put(XLNotificationObject.TurnOnGroupAuthNotification.constructor, XLNotificationObject.TurnOnGroupAuthNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupAuthNotification.constructor, XLNotificationObject.TurnOffGroupAuthNotification.class);
        notificationStore.put(XLNotificationObject.AddGroupChatAdminNotification.constructor, XLNotificationObject.AddGroupChatAdminNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatAdminNotification.constructor, XLNotificationObject.DeleteGroupChatAdminNotification.class);
        notificationStore.put(XLNotificationObject.RecallGroupChatMessageNotification.constructor, XLNotificationObject.RecallGroupChatMessageNotification.class);
        notificationStore.put(XLNotificationObject.DeleteDialogWhenGroupFrozenNotification.constructor, XLNotificationObject.DeleteDialogWhenGroupFrozenNotification.class);

        notificationStore.put(XLNotificationObject.GroupFrozenNotification.constructor, XLNotificationObject.GroupFrozenNotification.class);


        // Group acknowledgement, member-added notice and inviter codes.
        notificationStore.put(XLNotificationObject.GroupChatAckNotification.constructor, XLNotificationObject.GroupChatAckNotification.class);
        notificationStore.put(XLNotificationObject.AddGroupChatUserNoticeNotification.constructor, XLNotificationObject.AddGroupChatUserNoticeNotification.class);

        notificationStore.put(XLNotificationObject.InviterNotification.constructor, XLNotificationObject.InviterNotification.class);

        // These four puts repeat keys already registered in the audio call block above, with the
        // same classes. Each one replaces an entry with an identical value, so the map contents do
        // not change.
        notificationStore.put(XLNotificationObject.StartPrivateAudioCallNotification.constructor, XLNotificationObject.StartPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.RejectPrivateAudioCallNotification.constructor, XLNotificationObject.RejectPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.CancelPrivateAudioCallNotification.constructor, XLNotificationObject.CancelPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.TimeOutPrivateAudioCallNotification.constructor, XLNotificationObject.TimeOutPrivateAudioCallNotification.class);
        // Arrival and read acknowledgements are split by chat kind, so private and group chats
        // each have their own pair of codes.
        notificationStore.put(XLNotificationObject.SendPrivateChatArrivalAckNotification.constructor, XLNotificationObject.SendPrivateChatArrivalAckNotification.class);
        notificationStore.put(XLNotificationObject.SendPrivateChatReadAckNotification.constructor, XLNotificationObject.SendPrivateChatReadAckNotification.class);
        notificationStore.put(XLNotificationObject.SendGroupChatArrivalAckNotification.constructor, XLNotificationObject.SendGroupChatArrivalAckNotification.class);
        notificationStore.put(XLNotificationObject.SendGroupChatReadAckNotification.constructor, XLNotificationObject.SendGroupChatReadAckNotification.class);

        // Welcome, instruction, friend-added and two system template classes.
        notificationStore.put(XLNotificationObject.WelcomeNotification.constructor, XLNotificationObject.WelcomeNotification.class);
        notificationStore.put(XLNotificationObject.InstructionNotification.constructor, XLNotificationObject.InstructionNotification.class);
        notificationStore.put(XLNotificationObject.AddFriendNotification.constructor, XLNotificationObject.AddFriendNotification.class);
        notificationStore.put(XLNotificationObject.SystemTemplateOneNotification.constructor, XLNotificationObject.SystemTemplateOneNotification.class);
        notificationStore.put(XLNotificationObject.SystemTemplateTwoNotification.constructor, XLNotificationObject.SystemTemplateTwoNotification.class);


        // Client control events: audio call mute, users with unregistered mobiles, AliYun OSS
        // config updates, device login change, and the group message lifetime switches.
        notificationStore.put(XLNotificationObject.CloseAudioCallMuteNotification.constructor, XLNotificationObject.CloseAudioCallMuteNotification.class);
        notificationStore.put(XLNotificationObject.ThoseUserWithUnregisteredMobileNotification.constructor, XLNotificationObject.ThoseUserWithUnregisteredMobileNotification.class);
        notificationStore.put(XLNotificationObject.UpdateAliYunOSSConfigNotification.constructor, XLNotificationObject.UpdateAliYunOSSConfigNotification.class);
        notificationStore.put(XLNotificationObject.ChangeDeviceLoginNotification.constructor, XLNotificationObject.ChangeDeviceLoginNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupMessageLifetimeNotification.constructor, XLNotificationObject.TurnOnGroupMessageLifetimeNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupMessageLifetimeNotification.constructor, XLNotificationObject.TurnOffGroupMessageLifetimeNotification.class);
        // RedPacketNotifation is registered under its name as spelled here. It is a separate entry
        // from RedPacketOpenNotification and RedPacketExpiredNotification near the top.
        notificationStore.put(XLNotificationObject.RedPacketNotifation.constructor, XLNotificationObject.RedPacketNotifation.class);

        //群聊朋友圈
        notificationStore.put(SharingNotificationObject.UpdateGroupChatTitleSharingNotification.constructor, SharingNotificationObject.UpdateGroupChatTitleSharingNotification.class);
        // From here the classes come from SharingNotificationObject. They share the same map, so
        // their codes live in the same key space as the XLNotificationObject codes above, and a
        // clash would overwrite one with the other.
        notificationStore.put(SharingNotificationObject.AddGroupChatUserSharingNotification.constructor, SharingNotificationObject.AddGroupChatUserSharingNotification.class);
        notificationStore.put(SharingNotificationObject.JoinGroupChatByQrcodeEntrySharingNotification.constructor, SharingNotificationObject.JoinGroupChatByQrcodeEntrySharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteGroupChatUserSharingNotification.constructor, SharingNotificationObject.DeleteGroupChatUserSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteAndLeaveGroupChatSharingNotification.constructor, SharingNotificationObject.DeleteAndLeaveGroupChatSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TakeGroupChatScreenshotSharingNotification.constructor, SharingNotificationObject.TakeGroupChatScreenshotSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupChatBurnAfterReadingSharingNotification.constructor, SharingNotificationObject.TurnOnGroupChatBurnAfterReadingSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupChatBurnAfterReadingSharingNotification.constructor, SharingNotificationObject.TurnOffGroupChatBurnAfterReadingSharingNotification.class);
        notificationStore.put(SharingNotificationObject.UpdateGroupNoticeSharingNotification.constructor, SharingNotificationObject.UpdateGroupNoticeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.NewUserApplyAddGroupSharingNotification.constructor, SharingNotificationObject.NewUserApplyAddGroupSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupChatTakeScreenshotSharingNotification.constructor, SharingNotificationObject.TurnOnGroupChatTakeScreenshotSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupChatTakeScreenshotSharingNotification.constructor, SharingNotificationObject.TurnOffGroupChatTakeScreenshotSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupAuthSharingNotification.constructor, SharingNotificationObject.TurnOnGroupAuthSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupAuthSharingNotification.constructor, SharingNotificationObject.TurnOffGroupAuthSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AgreeAddGroupChatSharingNotification.constructor, SharingNotificationObject.AgreeAddGroupChatSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AddGroupChatAdminSharingNotification.constructor, SharingNotificationObject.AddGroupChatAdminSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteGroupChatAdminSharingNotification.constructor, SharingNotificationObject.DeleteGroupChatAdminSharingNotification.class);


        notificationStore.put(SharingNotificationObject.AddGroupChatUserNoticeSharingNotification.constructor, SharingNotificationObject.AddGroupChatUserNoticeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.InviterSharingNotification.constructor, SharingNotificationObject.InviterSharingNotification.class);
        notificationStore.put(SharingNotificationObject.RecallGroupChatMessageSharingNotification.constructor, SharingNotificationObject.RecallGroupChatMessageSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteDialogWhenGroupFrozenSharingNotification.constructor, SharingNotificationObject.DeleteDialogWhenGroupFrozenSharingNotification.class);
        notificationStore.put(SharingNotificationObject.OwnershipTransferSharingNotification.constructor, SharingNotificationObject.OwnershipTransferSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupPrivilegeSharingNotification.constructor, SharingNotificationObject.TurnOnGroupPrivilegeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupPrivilegeSharingNotification.constructor, SharingNotificationObject.TurnOffGroupPrivilegeSharingNotification.class);

        // Group red packet and group bill events in their sharing form, including separate
        // remind-to-auto-receive and remind-to-auto-pay classes.
        notificationStore.put(SharingNotificationObject.GroupRedPacketOpenSharingNotification.constructor, SharingNotificationObject.GroupRedPacketOpenSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupAliPayRedPacketOpenSharingNotification.constructor, SharingNotificationObject.GroupAliPayRedPacketOpenSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillPaySharingNotification.constructor, SharingNotificationObject.GroupbillPaySharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillRevSharingNotification.constructor, SharingNotificationObject.GroupbillRevSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillCompleteSharingNotification.constructor, SharingNotificationObject.GroupbillCompleteSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillRemindToAutoRevSharingNotification.constructor, SharingNotificationObject.GroupbillRemindToAutoRevSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillRemindToAutoPaySharingNotification.constructor, SharingNotificationObject.GroupbillRemindToAutoPaySharingNotification.class);

        notificationStore.put(SharingNotificationObject.GroupbillExpiredSharingNotification.constructor, SharingNotificationObject.GroupbillExpiredSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillAutoRevSharingNotification.constructor, SharingNotificationObject.GroupbillAutoRevSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillAutoRefundSharingNotification.constructor, SharingNotificationObject.GroupbillAutoRefundSharingNotification.class);

        // Poke and the offset indicator, registered as sharing classes like the rest of this
        // block.
        notificationStore.put(SharingNotificationObject.GroupChatPokeSharingNotification.constructor, SharingNotificationObject.GroupChatPokeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.SharingGroupOffsetIndicatorNotification.constructor, SharingNotificationObject.SharingGroupOffsetIndicatorNotification.class);


        // Shop switches, the member number limit update and the message lifetime switches for
        // shared groups close the sharing block.
        notificationStore.put(SharingNotificationObject.TurnOnXmallGroupShopSharingNotification.constructor, SharingNotificationObject.TurnOnXmallGroupShopSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffXmallGroupShopSharingNotification.constructor, SharingNotificationObject.TurnOffXmallGroupShopSharingNotification.class);
        notificationStore.put(SharingNotificationObject.UpdateGroupMemberNumLimitSharingNotification.constructor, SharingNotificationObject.UpdateGroupMemberNumLimitSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupMessageLifetimeSharingNotification.constructor, SharingNotificationObject.TurnOnGroupMessageLifetimeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupMessageLifetimeSharingNotification.constructor, SharingNotificationObject.TurnOffGroupMessageLifetimeSharingNotification.class);

        //电商中心
        notificationStore.put(XLNotificationObject.OrderTemplateOneNotification.constructor, XLNotificationObject.OrderTemplateOneNotification.class);

        //OPay通知中心
        notificationStore.put(XLNotificationObject.OPayTemplateOneNotification.constructor, XLNotificationObject.OPayTemplateOneNotification.class);

        // After the order and OPay template entries come the app log upload request and the
        // article push, which are the last classes registered.
        notificationStore.put(XLNotificationObject.UploadAppLogNotification.constructor, XLNotificationObject.UploadAppLogNotification.class);

        notificationStore.put(XLNotificationObject.ArticlePushNotification.constructor, XLNotificationObject.ArticlePushNotification.class);
    }

    /**
     * Decodes a notification payload: the code picks the class, then fastjson parses the JSON text
     * directly into that class. The result is null in two cases. Either the code has no mapping,
     * and an error line is printed to standard output, or parsing throws anything, and its stack
     * trace is printed and swallowed. Callers must check for null and cannot tell which case
     * happened. For example, the code held by GroupbillPayNotification.constructor yields a
     * GroupbillPayNotification filled from whatever JSON fields fastjson can match.
     */
    public XLNotificationObject SGdeserialize(int constructor, String json) {

        // The int code is autoboxed to Integer for the lookup; a missing key gives null rather
        // than an exception.
        Class<? extends XLNotificationObject> type = notificationStore.get(constructor);

        // Starts as null so both failure paths fall through to the single return with no object.
        XLNotificationObject object = null;

        if (type != null) {
            try {
                // Catching Throwable stops a malformed or mismatched payload from reaching the
                // caller as an exception; object keeps its null value when parsing fails.
                object = (XLNotificationObject) JSON.parseObject(json, type);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else {
            // Unknown codes are reported with their value but raise no exception; contain lets a
            // caller check a code before calling this method.
            System.out.println("[ERROR] mapping entry *NOT* found in XLNotificationStore: constructor=" + constructor);
        }

        return object;
    }

    /**
     * True exactly when SGdeserialize has a class for this code. Checking it first lets a caller
     * skip codes it cannot decode without triggering the error print.
     */
    public boolean contain(int constructor) {
        return notificationStore.containsKey(constructor);
    }

    /**
     * Recognises one wallet code by comparing against WalletNotification.constructor.
     * WalletNotification is not one of the classes registered in the constructor, so this answer
     * comes from the comparison alone and does not depend on the map.
     */
    public boolean isWalletNotifation(int constructor) {
        if (constructor == XLNotificationObject.WalletNotification.constructor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty entry point; running the class directly does nothing and does not build the store.
     */
    public static void main(String[] args) {
    }

}

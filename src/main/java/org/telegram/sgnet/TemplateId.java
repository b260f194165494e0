/*
 * Turns a numeric template id into a localized, filled-in sentence. Each public int constant names
 * one id. The static getTemplateMessage tests the id against the constants in turn, loads the
 * matching text through LocaleManager by key and resource id, and fills its placeholders from
 * memberList and, for a few ids, from messageInfo. The ids form two series: 60010001 to 60010035,
 * and the ASSISTANT_ ids from 70010001 to 70010007. Nothing is cached or shared between calls.
 */
package org.telegram.sgnet;

import android.text.TextUtils;

import java.util.List;

import app.chat.display.LocaleManager;

import org.sydetix.lite.R;

public class TemplateId {

    /**
     * getTemplateMessage matches these by value with ==. The ONE and TWO branches fill one
     * memberList entry; THREE fills two, so it needs at least two entries.
     */
    public static final int ADD_MEMBER_TIPS_ONE = 60010001;
    public static final int ADD_MEMBER_TIPS_TWO = 60010002;
    public static final int ADD_MEMBER_TIPS_THREE = 60010003;

    /**
     * Both delete branches read only memberList.get(0).
     */
    public static final int DELETE_MEMBER_TIPS_ONE = 60010004;
    public static final int DELETE_MEMBER_TIPS_TWO = 60010005;

    /**
     * TIPS_ONE fills one memberList entry; TIPS_TWO fills two.
     */
    public static final int UPDATE_GROUP_TITLE_TIPS_ONE = 60010006;
    public static final int UPDATE_GROUP_TITLE_TIPS_TWO = 60010007;

    /**
     * TAKE_SCREENSHOT_TIPS_ONE reads no arguments, so memberList may be empty or even null for it.
     * TIPS_TWO needs one entry.
     */
    public static final int TAKE_SCREENSHOT_TIPS_ONE = 60010008;
    public static final int TAKE_SCREENSHOT_TIPS_TWO = 60010009;

    /**
     * Both OPEN_ ids read messageInfo[0] with no length check, so callers must pass at least one
     * messageInfo value. OPEN_..._TWO also reads memberList.get(0). CLOSE_..._ONE takes no
     * arguments and CLOSE_..._TWO takes one entry.
     */
    public static final int OPEN_BURN_AFTER_READING_TIPS_ONE = 60010010;
    public static final int OPEN_BURN_AFTER_READING_TIPS_TWO = 60010011;
    public static final int CLOSE_BURN_AFTER_READING_TIPS_ONE = 60010012;
    public static final int CLOSE_BURN_AFTER_READING_TIPS_TWO = 60010013;

    /**
     * ONE and TWO fill one memberList entry; THREE fills two.
     */
    public static final int SCAN_QRCODE_JOIN_GROUP_TIPS_ONE = 60010014;
    public static final int SCAN_QRCODE_JOIN_GROUP_TIPS_TWO = 60010015;
    public static final int SCAN_QRCODE_JOIN_GROUP_TIPS_THREE = 60010016;

    /**
     * TIPS_ONE fills one entry; TIPS_TWO fills two.
     */
    public static final int UPDATE_GROUP_NOTICE_TIPS_ONE = 60010017;
    public static final int UPDATE_GROUP_NOTICE_TIPS_TWO = 60010018;

    /**
     * The ONE ids take no arguments; the TWO ids fill memberList.get(0).
     */
    public static final int OPEN_SCREENSHOT_TIPS_ONE = 60010019;
    public static final int OPEN_SCREENSHOT_TIPS_TWO = 60010020;
    public static final int CLOSE_SCREENSHOT_TIPS_ONE = 60010021;
    public static final int CLOSE_SCREENSHOT_TIPS_TWO = 60010022;

    /**
     * The two GROUP_AUTH ids return the localized text as is, without String.format.
     * APPLY_JOIN_GROUP_TIPS fills two entries.
     */
    public static final int OPEN_GROUP_AUTH_TIPS = 60010023;
    public static final int CLOSE_GROUP_AUTH_TIPS = 60010024;
    public static final int APPLY_JOIN_GROUP_TIPS = 60010025;

    /**
     * Ids 60010026 to 60010029 have no constant and no branch, so they yield an empty string. The
     * admin ids each fill one entry, and INVITE_MEMBER_JOIN_GROUP_TIPS returns unformatted text.
     */
    public static final int SET_GROUP_ADMIN_TIPS_ONE = 60010030;
    public static final int SET_GROUP_ADMIN_TIPS_TWO = 60010031;
    public static final int CANCEL_GROUP_ADMIN_TIPS = 60010032;
    public static final int INVITE_MEMBER_JOIN_GROUP_TIPS = 60010033;

    /**
     * RECALL_MESSAGE_TIPS_ONE returns unformatted text. TIPS_TWO picks its name through the
     * override check in getTemplateMessage.
     */
    public static final int RECALL_MESSAGE_TIPS_ONE = 60010034;
    public static final int RECALL_MESSAGE_TIPS_TWO = 60010035;


    //客服小助手，消息内容模板id
    public static final int ASSISTANT_WELCOME_TIPS = 70010001;
    /**
     * WELCOME, INSTRUCTION and VOICECALL take no arguments, and ADDFRIEND, NEWFRIEND and
     * GROUP_FROZEN fill one entry. NEWDEVICE needs two entries: the second is parsed with
     * Long.valueOf, so a non-numeric value throws NumberFormatException before
     * LocaleManager.formatFullDateTime formats it. GROUP_FROZEN looks its text up by resource id
     * alone through LocaleManager.getString.
     */
    public static final int ASSISTANT_INSTRUCTION_TIPS = 70010002;
    public static final int ASSISTANT_ADDFRIEND_TIPS = 70010003;
    public static final int ASSISTANT_VOICECALL_TIPS = 70010004;
    public static final int ASSISTANT_NEWFRIEND_TIPS = 70010005;
    public static final int ASSISTANT_NEWDEVICE_TIPS = 70010006;
    public static final int ASSISTANT_GROUP_FROZEN = 70010007;

    /**
     * Walks the if-else chain until templateId equals a constant. The first match returns, and an
     * unknown id falls through to the empty string at the end. Branches wrapped in String.format
     * still process % sequences even with no arguments, while branches that return
     * getLocalizedString directly leave the text untouched. memberList must hold as many entries
     * as the chosen branch reads, or List.get throws IndexOutOfBoundsException.
     */
    public static String getTemplateMessage(int templateId, List<String> memberList,String... messageInfo) {
        if (templateId == ADD_MEMBER_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("AddMemberTipsOne", R.string.AddMemberTipsOne), memberList.get(0));
        else if (templateId == ADD_MEMBER_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("AddMemberTipsTwo", R.string.AddMemberTipsTwo), memberList.get(0));
        else if (templateId == ADD_MEMBER_TIPS_THREE)
            return String.format(LocaleManager.getLocalizedString("AddMemberTipsThree", R.string.AddMemberTipsThree), memberList.get(0), memberList.get(1));
        else if (templateId == DELETE_MEMBER_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("DeleteMemberTipsOne", R.string.DeleteMemberTipsOne), memberList.get(0));
        else if (templateId == DELETE_MEMBER_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("DeleteMemberTipsTwo", R.string.DeleteMemberTipsTwo), memberList.get(0));
        else if (templateId == UPDATE_GROUP_TITLE_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("UpdateGroupTitleTipsOne", R.string.UpdateGroupTitleTipsOne), memberList.get(0));
        else if (templateId == UPDATE_GROUP_TITLE_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("UpdateGroupTitleTipsTwo", R.string.UpdateGroupTitleTipsTwo), memberList.get(0), memberList.get(1));
        else if (templateId == TAKE_SCREENSHOT_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("TakeScreenshotOne", R.string.TakeScreenshotOne));
        else if (templateId == TAKE_SCREENSHOT_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("TakeScreenshotTwo", R.string.TakeScreenshotTwo), memberList.get(0));
        else if (templateId == OPEN_BURN_AFTER_READING_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("OpenBurnAfterReadingOne", R.string.OpenBurnAfterReadingOne), messageInfo[0]);
        else if (templateId == OPEN_BURN_AFTER_READING_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("OpenBurnAfterReadingTwo", R.string.OpenBurnAfterReadingTwo), memberList.get(0), messageInfo[0]);
        else if (templateId == CLOSE_BURN_AFTER_READING_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("CloseBurnAfterReadingOne", R.string.CloseBurnAfterReadingOne));
        else if (templateId == CLOSE_BURN_AFTER_READING_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("CloseBurnAfterReadingTwo", R.string.CloseBurnAfterReadingTwo), memberList.get(0));
        else if (templateId == SCAN_QRCODE_JOIN_GROUP_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("ScanQrCodeJoinGroupTipsOne", R.string.ScanQrCodeJoinGroupTipsOne), memberList.get(0));
        else if (templateId == SCAN_QRCODE_JOIN_GROUP_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("ScanQrCodeJoinGroupTipsTwo", R.string.ScanQrCodeJoinGroupTipsTwo), memberList.get(0));
        else if (templateId == SCAN_QRCODE_JOIN_GROUP_TIPS_THREE)
            return String.format(LocaleManager.getLocalizedString("ScanQrCodeJoinGroupTipsThree", R.string.ScanQrCodeJoinGroupTipsThree), memberList.get(0), memberList.get(1));
        else if (templateId == UPDATE_GROUP_NOTICE_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("UpdateGroupNoticeTipsOne", R.string.UpdateGroupNoticeTipsOne), memberList.get(0));
        else if (templateId == UPDATE_GROUP_NOTICE_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("UpdateGroupNoticeTipsTwo", R.string.UpdateGroupNoticeTipsTwo), memberList.get(0), memberList.get(1));
        else if (templateId == OPEN_SCREENSHOT_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("OpenScreenshotOne", R.string.OpenScreenshotOne));
        else if (templateId == OPEN_SCREENSHOT_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("OpenScreenshotTwo", R.string.OpenScreenshotTwo), memberList.get(0));
        else if (templateId == CLOSE_SCREENSHOT_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("CloseScreenshotOne", R.string.CloseScreenshotOne));
        else if (templateId == CLOSE_SCREENSHOT_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("CloseScreenshotTwo", R.string.CloseScreenshotTwo), memberList.get(0));
        else if (templateId == OPEN_GROUP_AUTH_TIPS)
            return LocaleManager.getLocalizedString("OpenGroupAuthTips", R.string.OpenGroupAuthTips);
        else if (templateId == CLOSE_GROUP_AUTH_TIPS)
            return LocaleManager.getLocalizedString("CloseGroupAuthTips", R.string.CloseGroupAuthTips);
        else if (templateId == APPLY_JOIN_GROUP_TIPS)
            return String.format(LocaleManager.getLocalizedString("ApplyJoinGroupTips", R.string.ApplyJoinGroupTips), memberList.get(0), memberList.get(1));
        else if (templateId == SET_GROUP_ADMIN_TIPS_ONE)
            return String.format(LocaleManager.getLocalizedString("SetGroupAdminTipsOne", R.string.SetGroupAdminTipsOne), memberList.get(0));
        else if (templateId == SET_GROUP_ADMIN_TIPS_TWO)
            return String.format(LocaleManager.getLocalizedString("SetGroupAdminTipsTwo", R.string.SetGroupAdminTipsTwo), memberList.get(0));
        else if (templateId == CANCEL_GROUP_ADMIN_TIPS)
            return String.format(LocaleManager.getLocalizedString("CancelGroupAdminTips", R.string.CancelGroupAdminTips), memberList.get(0));
        else if (templateId == INVITE_MEMBER_JOIN_GROUP_TIPS)
            return LocaleManager.getLocalizedString("InviteMemberJoinGroupTips", R.string.InviteMemberJoinGroupTips);
        else if (templateId == RECALL_MESSAGE_TIPS_ONE)
            return LocaleManager.getLocalizedString("RecallMessageTipsOne", R.string.RecallMessageTipsOne);
        else if (templateId == RECALL_MESSAGE_TIPS_TWO) {
            // memberList.get(0) is read before the override check, so memberList needs an entry
            // even when messageInfo[0] will replace it.
            String userName = memberList.get(0);
            // messageInfo[0] replaces the name only when the varargs array is non-null, non-empty
            // and its first value is neither null nor empty. Calling with no varargs, or with a
            // null first value, keeps memberList.get(0).
            if (messageInfo != null && messageInfo.length != 0 && !TextUtils.isEmpty(messageInfo[0])) {
                userName = messageInfo[0];
            }
            return String.format(LocaleManager.getLocalizedString("RecallMessageTipsTwo", R.string.RecallMessageTipsTwo), userName);
        }

        //客服小助手
        else if (templateId == ASSISTANT_WELCOME_TIPS)
            return LocaleManager.getLocalizedString("AssistantWelcomeTips", R.string.AssistantWelcomeTips);
        else if (templateId == ASSISTANT_INSTRUCTION_TIPS)
            return LocaleManager.getLocalizedString("AssistantInstructionTips", R.string.AssistantInstructionTips);
        else if (templateId == ASSISTANT_ADDFRIEND_TIPS)
            return String.format(LocaleManager.getLocalizedString("AssistantAddFriendTips", R.string.AssistantAddFriendTips), memberList.get(0));
        else if (templateId == ASSISTANT_VOICECALL_TIPS)
            return LocaleManager.getLocalizedString("AssistantVoiceCallTips", R.string.AssistantVoiceCallTips);
        else if (templateId == ASSISTANT_NEWFRIEND_TIPS)
            return String.format(LocaleManager.getLocalizedString("AssistantNewFriendTips", R.string.AssistantNewFriendTips), memberList.get(0));
        else if (templateId == ASSISTANT_NEWDEVICE_TIPS)
            return String.format(LocaleManager.getLocalizedString("AssistantNewDeviceLoginTips", R.string.AssistantNewDeviceLoginTips), memberList.get(0), LocaleManager.formatFullDateTime(Long.valueOf(memberList.get(1))));
        else if (templateId == ASSISTANT_GROUP_FROZEN)
            return String.format(LocaleManager.getString(R.string.AssistantGroupFrozen), memberList.get(0));
        // Any id without a branch, for example 0 or 60010026, ends here, so callers get an empty
        // string rather than null or an exception.
        return "";
    }
}

/*
 * Groups local data types used by the chat client: serializable user and group-bill participant
 * records, and marker notification classes that each carry a fixed constructor id. It also holds
 * dialog detail records for private and group chats and an audio playback record. Only the
 * group-chat detail has behaviour. It fills its member map from server-side group members
 * converted through SGRPC.convert. It also turns the admin list and the member map into fastjson
 * strings for storage, and if serialization fails it logs the error and returns an empty string.
 */
package org.telegram.sgnet;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.sydetix.foundation.db.greendao.bean.GroupMember;

public class SGLocalRPC {

    private static final String TAG = "SGLocalRPC";

    public static class LGroupbillParticipator implements Serializable {
        public long userId;
        /**
         * Defaults to an empty string rather than null, so a participator built without an amount
         * still carries a non-null value.
         */
        public String amount = "";
        public byte participateType;
    }

    public static class LUser implements Serializable {
        public long uin;
        public String name;
        public String smallAvatarUrl;
        public String alias;
    }


    //新消息通知
    public static class UnreadMsgNotification {
        /**
         * Each notification class keeps its own id in a static field shared by all instances; the
         * six ids are distinct, running from 268500993 to 268500998, and getConstructor returns it
         * so an instance can be matched by id. toString prints only the class name, not count.
         */
        public static int constructor = 268500998;
        public int count;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "UnreadMsgNotification{}";
        }
    }

    //新好友消息
    public static class NewFriendTips {
        public static int constructor = 268500997;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "NewFriendTips{}";
        }
    }

    //消息发送失败
    public static class SendFailTipsNotification {
        public static int constructor = 268500996;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendFailTipsNotification{}";
        }
    }

    //陌生人消息提醒
    public static class StrangerTipsNotification {
        public static int constructor = 268500995;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "StrangerTipsNotification{}";
        }
    }

    //阅后即焚设置提示
    public static class BurnAfterReadingToggleNotification {
        public static int constructor = 268500994;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "BurnAfterReadingToggleNotification{}";
        }
    }

    //加密通知
    public static class EncryptNotification {
        public static int constructor = 268500993;

        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "EncryptNotification{}";
        }
    }

    /**
     * Fields shared by both dialog kinds; the flags default to false and the times to 0 until set.
     */
    public static class LBaseChatDialogDetail {
        public long dialogId;
        public String dialogTitle;
        public String smallAvatarUrl;
        public String originalAvatarUrl;
        public String qrcodeString;

        public boolean stickFlag;
        public boolean muteFlag;
        public boolean blockFlag;
        //是否阅后即焚标志位
        public boolean burnAfterReadingFlag;
        //阅后即焚生效时间
        public long burnAfterReadingTime;
        //截屏标志位
        public boolean takeScreenshotFlag;
    }

    /**
     * Adds no fields to the base, giving private dialogs a type of their own beside
     * LGroupChatDialogDetail.
     */
    public static class LPrivateChatDialogDetail extends LBaseChatDialogDetail {

    }

    public static class LGroupChatDialogDetail extends LBaseChatDialogDetail {

        //群用户数量
        public int totalMemberNumber;

        public boolean isUntitled;            // 群聊是否未命名
        public boolean groupAuthFlag;        // 管理员是否开启进群验证
        public boolean groupContactFlag;        // 通讯录入群开关
        public boolean forbidVisitGroupMember;

        public String notice;
        public long noticePostTime;
        public long noticePostUin;
        public String noticePostUserAvatar;
        //群管理员
        public List<Long> adminIdList = new ArrayList<>();
        //所有的群组成员
        public LinkedHashMap<Long, GroupMember> members = new LinkedHashMap<>();

        //是否开启消息定时销毁标识位
        public boolean msgLifetimeFlag = false;

        //消息销毁的定时时间
        public long msgLifetime = 0;

        //上一次销毁消息的时间戳
        public long lastClearTime = 0;

        public boolean memberFlag = true;

        /**
         * Serializes the id list as a JSON array, for example [101,202] for two admins. Any
         * exception is logged and returns an empty string, which callers must treat as a failure,
         * because an empty list gives [].
         */
        public String parseAdminIdListToDBJson() {
            try {
                return JSON.toJSONString(adminIdList);
            } catch (Exception e) {
                Log.e(TAG, "LGroupChatDialogDetail - parseAdminIdListToDBJson error=", e);
                return "";
            }
        }


        public String parseMemberInfoToDBJson() {
            try {
                return JSON.toJSONString(members);
            } catch (Exception e) {
                Log.e(TAG, "LGroupChatDialogDetail - parseMemberInfoToDBJson error=", e);
                return "";
            }
        }

        /**
         * Converts each incoming member in list order and puts it under its memberUid, so a uid
         * already present is overwritten. Any exception, including one from a null list, is caught
         * and logged. Members added before the failure stay in the map, so the map can end up only
         * partly filled.
         */
        public void parseMemberInfoToList(List<SGGroupChatRpc.GroupMember> users) {
            try {
                int userSize = users.size();
                GroupMember member;
                SGGroupChatRpc.GroupMember sgMember;
                for (int i = 0; i < userSize; i++) {
                    sgMember = users.get(i);
                    member = SGRPC.convert(sgMember);
                    members.put(member.memberUid, member);
                }
            } catch (Exception e) {
                Log.e(TAG, "LGroupChatDialogDetail - parseMemberInfoToList error=", e);
            }
        }
    }

    public static class LAudio {
        public long dialogId;
        public long msgLocalId;
        public SGMediaObject.Audio audio;
        public float progress;

    }
}

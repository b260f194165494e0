/*
 * Converts RPC structures from SGRpcStructure, SGContactRpc and SGGroupChatRpc into database bean
 * objects, and defines small holder types. Each static converter builds a new target, copies
 * fields one by one through the source getters, and returns it, so no state is kept between calls.
 * convertGroupContacts runs convertGroupContact over a list, and convertToLMessage is the only
 * converter that reads shared state: it asks the NettyEndpoint singleton for the server clock. The
 * nested ReferenceDialogMessage writes and reads itself through a SettingsAccessor in one fixed
 * field order, and can turn itself into the bean of the same name.
 */
package org.telegram.sgnet;

import java.util.ArrayList;
import java.util.List;

import app.net.endpoint.SettingsAccessor;
import app.net.endpoint.NettyEndpoint;

import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;

public class SGRPC {

    /**
     * Copies every field of the RPC reference message into a new bean; srcId and destId go into
     * srcUin and destUin. The three convert overloads differ only in parameter type, so Java picks
     * one from the argument's static type, and a null source throws NullPointerException at the
     * first getter.
     */
    public static org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage convert(SGRpcStructure.ReferenceDialogMessage source) {
        org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage msg = new org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage();
        msg.msgId = source.getMsgId();
        msg.srcUin = source.getSrcId();
        msg.srcName = source.getSrcName();
        msg.destUin = source.getDestId();
        msg.destName = source.getDestName();
        msg.msgPreContent = source.getMsgPreContent();
        msg.msgPostContent = source.getMsgPostContent();
        msg.mediaFlag = source.getMediaFlag();
        msg.mediaConstructor = source.getMediaConstructor();
        msg.mediaAttribute = source.getMediaAttribute();
        msg.msgSendTime = source.getMsgSendTime();
        return msg;
    }

    public static GroupContact convertGroupContact(SGContactRpc.GroupContact source) {
        GroupContact contact = new GroupContact();
        contact.groupId = source.getGroupId();
        contact.totalMemberNumber = source.getTotalMemberNumber();
        contact.groupTitle = source.getGroupTitle();
        contact.groupMemberSmallAvatarUrlList = source.getGroupMemberSmallAvatarUrlList();
        return contact;
    }

    /**
     * Keeps the source order and makes one new GroupContact per element, so an empty list gives an
     * empty list. A null list throws NullPointerException from the for-each loop.
     */
    public static ArrayList<GroupContact> convertGroupContacts(List<SGContactRpc.GroupContact> source) {
        ArrayList<GroupContact> contacts = new ArrayList<>();
        for (SGContactRpc.GroupContact contact : source) {
            contacts.add(convertGroupContact(contact));
        }
        return contacts;
    }

    /**
     * Copies the RPC dialog message field by field into a new LMessage, then derives one extra
     * value, msgReadingTime, which the RPC structure does not carry.
     */
    public static LMessage convertToLMessage(SGRpcStructure.DialogMessage source) {
        LMessage msg = new LMessage();

        msg.msgId = source.getMsgId();
        msg.localId = source.getLocalId();
        // The (byte) casts keep only the low 8 bits of each int. Values from -128 to 127 pass
        // unchanged, but 300 becomes 44 (300 - 256).
        msg.msgStatus = (byte)source.getMsgStatus();
        msg.srcUin = source.getSrcId();
        msg.destUin = source.getDestId();
        msg.isOut = source.getIsOut();
        msg.senderCategory = (byte)source.getSenderCategory();
        msg.msgCategory = (byte)source.getMsgCategory();
        msg.msgPreContent = source.getMsgPreContent();
        msg.msgPostContent = source.getMsgPostContent();
        msg.mediaFlag = source.getMediaFlag();
        msg.mediaConstructor = source.getMediaConstructor();
        msg.mediaAttribute = source.getMediaAttribute();
        msg.msgSendTime = source.getMsgSendTime();
        msg.burnAfterReadingFlag = source.getBurnAfterReadingFlag();
        msg.atFlag = source.getAtFlag();
        msg.replyFlag = source.getReplyFlag();
        msg.referenceFlag = source.getReferenceFlag();
        msg.msgIdReferenced = source.getMsgIdReferenced();
        msg.burnAfterReadingTime = source.getBurnAfterReadingTime();

        // burnAfterReadingTime is added unchanged to the NettyEndpoint server clock reading at the
        // moment of conversion. For example, a clock of 1,000,000 and a burnAfterReadingTime of
        // 30,000 store 1,030,000. Converting the same message later gives a later value.
        msg.msgReadingTime = NettyEndpoint.getInstance().getServerTimeMillis() + msg.burnAfterReadingTime;

        return msg;
    }

    /**
     * Copies the key and IV strings from the RPC structure into the plain holder below.
     */
    public static AesKeyAndIV convert(SGRpcStructure.AesKeyAndIV source) {
        AesKeyAndIV aesKeyAndIV = new AesKeyAndIV();
        aesKeyAndIV.aesKey = source.getAesKey();
        aesKeyAndIV.aesIV = source.getAesIV();
        return aesKeyAndIV;
    }

    /**
     * Copies the seven member fields, including the admin flag and join time, into a new
     * GroupMember bean.
     */
    public static GroupMember convert(SGGroupChatRpc.GroupMember source) {
        GroupMember groupMember = new GroupMember();
        groupMember.memberUid = source.getMemberUid();
        groupMember.memberName = source.getMemberName();
        groupMember.memberAlias = source.getMemberAlias();
        groupMember.memberSmallAvatarUrl = source.getMemberSmallAvatarUrl();
        groupMember.referenceUid = source.getReferenceUid();
        groupMember.joinTime = source.getJoinTime();
        groupMember.admin = source.getAdmin();
        return groupMember;
    }

    public static class AesKeyAndIV {
        public String aesKey;
        public String aesIV;

        @Override
        public String toString() {
            return "AesKeyAndIV{" +
                    "aesKey='" + aesKey + '\'' +
                    ", aesIV='" + aesIV + '\'' +
                    '}';
        }
    }

    public static class Country {
        public long countryId;
        public String nativeName;
        public String englishName;
        public String langCode;

        @Override
        public String toString() {
            return "Country{" +
                    "countryId=" + countryId +
                    ", nativeName='" + nativeName + '\'' +
                    ", englishName='" + englishName + '\'' +
                    ", langCode='" + langCode + '\'' +
                    '}';
        }
    }

    /**
     * Overrides the SGInnerObject hooks, so this type can be written to and read from a
     * SettingsAccessor. Its fields mirror the database bean of the same name.
     */
    public static class ReferenceDialogMessage extends SGInnerObject {

        public long msgId;
        public long srcUin;
        public String srcName;
        public long destUin;
        public String destName;
        public String msgPreContent;
        public String msgPostContent;
        public boolean mediaFlag;
        public int mediaConstructor;
        public String mediaAttribute;
        public long msgSendTime;

        @Override
        protected void deserializeInner(SettingsAccessor settingsAccessor, boolean flag) {
            // Reads must follow exactly the order that serializeInner writes. Swapping two calls
            // would shift every later field, and a long could then be read where a string was
            // written. The flag is passed unchanged to every read.
            msgId = settingsAccessor.getLong(flag);
            srcUin = settingsAccessor.getLong(flag);
            srcName = settingsAccessor.getString(flag);
            destUin = settingsAccessor.getLong(flag);
            destName = settingsAccessor.getString(flag);
            msgPreContent = settingsAccessor.getString(flag);
            msgPostContent = settingsAccessor.getString(flag);
            mediaFlag = settingsAccessor.getBoolean(flag);
            mediaConstructor = settingsAccessor.getInt(flag);
            mediaAttribute = settingsAccessor.getString(flag);
            msgSendTime = settingsAccessor.getLong(flag);
        }

        @Override
        protected void serializeInner(SettingsAccessor settingsAccessor) {
            // Write order is the contract for deserializeInner: eleven values, starting with msgId
            // and ending with msgSendTime.
            settingsAccessor.setLong(msgId);
            settingsAccessor.setLong(srcUin);
            settingsAccessor.setString(srcName);
            settingsAccessor.setLong(destUin);
            settingsAccessor.setString(destName);
            settingsAccessor.setString(msgPreContent);
            settingsAccessor.setString(msgPostContent);
            settingsAccessor.setBoolean(mediaFlag);
            settingsAccessor.setInt(mediaConstructor);
            settingsAccessor.setString(mediaAttribute);
            settingsAccessor.setLong(msgSendTime);
        }

        /**
         * Does the same field mapping as the static convert, but starts from an instance already
         * filled by deserializeInner instead of from an RPC structure.
         */
        public org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage toGreenReferenceDialogMessage() {
            org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage msg = new org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage();
            msg.msgId = msgId;
            msg.srcUin = srcUin;
            msg.srcName = srcName;
            msg.destUin = destUin;
            msg.destName = destName;
            msg.msgPreContent = msgPreContent;
            msg.msgPostContent = msgPostContent;
            msg.mediaFlag = mediaFlag;
            msg.mediaConstructor = mediaConstructor;
            msg.mediaAttribute = mediaAttribute;
            msg.msgSendTime = msgSendTime;

            return msg;
        }

        @Override
        public String toString() {
            return "ReferenceDialogMessage{" +
                    "\n" +
                    "msgId=" + msgId +
                    ", srcUin=" + srcUin +
                    ", srcName='" + srcName +
                    "\n" +
                    "destUin=" + destUin +
                    ", destName='" + destName +
                    "\n" +
                    "msgPreContent='" + msgPreContent +
                    "\n" +
                    "msgPostContent='" + msgPostContent +
                    "\n" +
                    "mediaFlag=" + mediaFlag +
                    ", mediaConstructor=" + mediaConstructor +
                    "\n" +
                    "mediaAttribute='" + mediaAttribute +
                    ", msgSendTime=" + msgSendTime +
                    "'}";
        }
    }

}

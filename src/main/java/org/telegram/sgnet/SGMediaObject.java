/*
 * Defines the media payload types a message can carry. Each type is a plain holder of public
 * fields with a code returned by getConstructor, and mediaConstructorTransfer rewrites older codes
 * to current ones. Each subclass keeps its own static constructor value and overrides
 * getConstructor, so a subclass such as GifImage reports its own code even when it is held as an
 * Image. toJSONString turns any payload into JSON with fastjson, and SGMediaStore maps codes back
 * to these classes to parse that JSON. The chat record types nest brief and full message items,
 * and the full item can also cross Android component boundaries as a Parcelable.
 */
package org.telegram.sgnet;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses add fields, getConstructor and usually toString, and no other behavior; Serializable
 * lets any payload go through Java object serialization as well as JSON.
 */
public abstract class SGMediaObject implements Serializable {
    /**
     * Equals 0x20000000. The 0x1000xxxx codes have bit 29 clear, so OR-ing this value in turns
     * 0x10001006 into 0x30001006.
     */
    public static final int transferConstructor = 1 << 29;

    /**
     * Works in two steps: the switch adds the transfer bit to the listed old codes, then a few
     * codes are redirected to another type. Example: 0x1000100A becomes 0x3000100A in the switch,
     * and the second step replaces that with File.constructor, 0x3000101A. Unlisted codes, such as
     * Link's 0x10001004, come back unchanged, and so does a current code such as 0x30001000.
     */
    public static int mediaConstructorTransfer(int constructor) {
        // older 0x1000xxxx media constructors are moved to the 0x3000xxxx range
        switch (constructor) {
            // With the bit added, each listed code lands on a current subclass code: 0x10001000 on
            // Image, 0x10001003 on GroupInvitation, 0x10001005 on Location, 0x10001006 on Video,
            // 0x1000100B on GifImage, 0x10001010 on ShareImage and 0x10001019 on ChatRecord.
            case 0x10001000:
            case 0x10001003:
            case 0x10001005:
            case 0x10001006:
            case 0x1000100A:
            case 0x1000100B:
            case 0x10001010:
            case 0x10001019:
                constructor |= transferConstructor;
                break;
            default:
                break;
        }
        // Runs after the switch, so it sees values that may already be shifted. 0x10001001 is not
        // in the switch and is matched here directly, and both of its forms become Audio's
        // 0x30001011.
        if (constructor == 0x10001001 || constructor == 0x30001001) {
            constructor = SGMediaObject.Audio.constructor;
        } else if (constructor == 0x3000100A) {
            constructor = SGMediaObject.File.constructor;
        }
        return constructor;
    }

    /**
     * Each concrete payload returns the static constructor of its own class. fastjson treats
     * public getters as properties, so the JSON written by toJSONString also has a constructor
     * entry.
     */
    public abstract int getConstructor();

    /**
     * Serializes the runtime subclass, so a GifImage held as an Image still writes GifImage's
     * fields. Fields marked serialize = false, such as ChatRecord.detailMsgList, are skipped.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * Image payload with keys for the original and thumbnail objects, the file extension and the
     * pixel size. width and height stay 0 when parsed JSON omits them.
     */
    public static class Image extends SGMediaObject {
        public static int constructor = 0x30001000;

        public String originalObjectKey;

        public String thumbnailObjectKey;

        public String extension;

        public int width;
        public int height;

        /**
         * Used as encryptKey here and in several other payloads, but each class declares its own
         * copy.
         */
        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Prints encryptKey under the label dialogKey, so log searches have to use that label.
            return "Image{" +
                    ", originalObjectKey=" + originalObjectKey +
                    ", thumbnailObjectKey=" + thumbnailObjectKey +
                    ", extension=" + extension +
                    ", width=" + width +
                    ", height=" + height +
                    ", dialogKey=" + encryptKey +
                    '}';
        }
    }

    /**
     * Reuses every Image field. Its static constructor hides Image's, and the getConstructor
     * override below is what makes an instance report 0x3000100B instead of 0x30001000.
     */
    public static class GifImage extends Image {
        public static int constructor = 0x3000100B;

        public GifImage() {
            // Starts with a non-null, empty thumbnail key. An Image starts with null there.
            thumbnailObjectKey = "";
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Leaves out thumbnailObjectKey and keeps the Image label.
            return "Image{" +
                    ", originalObjectKey=" + originalObjectKey +
                    ", extension=" + extension +
                    ", width=" + width +
                    ", height=" + height +
                    ", dialogKey=" + encryptKey +
                    '}';
        }
    }

    /**
     * Audio payload. mediaConstructorTransfer also redirects the older codes 0x10001001 and
     * 0x30001001 to this class's 0x30001011.
     */
    public static class Audio extends SGMediaObject {
        public static int constructor = 0x30001011;

        public String audioObjectKey;

        public String encryptKey;


        public String extension;

        public long length;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Audio{" +
                    ", audioObjectKey=" + audioObjectKey +
                    ", extension=" + extension +
                    ", length=" + length +
                    ", dialogKey=" + encryptKey +
                    '}';
        }
    }

    /**
     * Video payload with keys for the video and thumbnail objects, all fields kept as text.
     */
    public static class Video extends SGMediaObject {
        public static int constructor = 0x30001006;

        public String videoObjectKey;


        public String thumbnailObjectKey;

        public String during;

        public String extension;

        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Prints videoObjectKey under the label originalObjectKey and leaves out encryptKey.
            return "Video{" +
                    ",during=" + during +
                    ", originalObjectKey=" + videoObjectKey +
                    ", extension=" + extension +
                    ", thumbnailObjectKey=" + thumbnailObjectKey +
                    '}';
        }
    }

    /**
     * Keeps a code in the older range, 0x10001004. mediaConstructorTransfer leaves that code
     * unchanged, and SGMediaStore registers Link under that same value.
     */
    public static class Link extends SGMediaObject {
        public static int constructor = 0x10001004;

        public String url;

        public String title;

        public String content;

        public String imageKey;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Link{" +
                    "url=" + url +
                    ", title=" + title +
                    ", content=" + content +
                    ", imageKey=" + imageKey +
                    '}';
        }
    }

    /**
     * Location payload with coordinates as doubles that default to 0.0. locationType is a plain
     * int, and no values for it are defined here.
     */
    public static class Location extends SGMediaObject {
        public static int constructor = 0x30001005;

        public String thumbnailObjectKey;

        public String title;

        public String desc;

        public int locationType;

        public double lat;

        public double lon;


        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Leaves out encryptKey.
            return "Location{" +
                    "thumbnailObjectKey=" + thumbnailObjectKey +
                    ", title=" + title +
                    ", desc=" + desc +
                    ", locationType=" + locationType +
                    ", lat=" + lat +
                    ", lon=" + lon +
                    '}';
        }
    }

    /**
     * Invitation that identifies the group and the inviter by numeric id and display text.
     * 0x30001003 is also where mediaConstructorTransfer sends 0x10001003.
     */
    public static class GroupInvitation extends SGMediaObject {
        public static int constructor = 0x30001003;

        public long groupUin;

        public String groupTitle;

        public String groupAvatarKey;

        public long inviteFromUin;

        public String inviteFromNickName;

        public int totalMemberCount;

        public long createTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupInvitation{" +
                    "groupUin=" + groupUin +
                    ", groupTitle=" + groupTitle +
                    ", groupAvatarKey=" + groupAvatarKey +
                    ", inviteFromUin=" + inviteFromUin +
                    ", inviteFromNickName=" + inviteFromNickName +
                    ", totalMemberCount=" + totalMemberCount +
                    ", createTime=" + createTime +
                    '}';
        }
    }

    /**
     * Shared link card that can also carry game fields (gameId, gameName, iconUrl) next to the
     * link itself.
     */
    public static class ShareLink extends SGMediaObject {
        public static int constructor = 0x10001008;

        public String title;

        public String linkDescription;

        public String imageUrl;

        public String originalImageKey;


        public String url;

        public String appId;

        public long gameId;

        public String gameName;

        public String iconUrl;

        public String encryptKey;

        @Override
        public
        int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Prints linkDescription under the label content and leaves out gameId, gameName,
            // iconUrl and encryptKey.
            return "ShareLink{" +
                    "title='" + title + '\'' +
                    ", content='" + linkDescription + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", originalImageKey='" + originalImageKey + '\'' +
                    ", url='" + url + '\'' +
                    ", appid='" + appId + '\'' +
                    '}';
        }
    }

    /**
     * Contact card with a single byte for gender. No values for gender are defined here.
     */
    public static class Contact extends SGMediaObject {
        public static int constructor = 0x10001002;

        public long uid;

        public String nickname;

        public String phoneNumber;

        public String langcode;

        public String smallAvatarUrl;

        public byte gender;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Contact{" +
                    "uid=" + uid +
                    ", nickname=" + nickname +
                    ", phoneNumber=" + phoneNumber +
                    ", langcode=" + langcode +
                    ", smallAvatarUrl=" + smallAvatarUrl +
                    ", gender=" + gender +
                    '}';
        }
    }

    public static class VoiceChat extends SGMediaObject {

        public static int constructor = 0x1000100D;

        /**
         * Starts as an empty string, so text is non-null unless parsing assigns null to it.
         */
        public String text = "";

        public int stringId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "VoiceChat{" +
                    "text='" + text + '\'' +
                    '}';
        }
    }

    public static class VideoChat extends SGMediaObject {

        public static int constructor = 0x1000100E;

        /**
         * Unlike VoiceChat.text, this field starts as null.
         */
        public String text;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "VideoChat{" +
                    "text='" + text + '\'' +
                    '}';
        }
    }

    public static class ShareText extends SGMediaObject {

        public static int constructor = 0x1000100F;

        public String title;

        public String text;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShareText{" +
                    "title='" + title + '\'' +
                    "text='" + text + '\'' +
                    '}';
        }
    }

    /**
     * Extends Image, so it also carries the image keys, size and encryptKey. Its static
     * constructor hides Image's, and getConstructor reports 0x30001010, which is where
     * mediaConstructorTransfer sends 0x10001010.
     */
    public static class ShareImage extends Image {

        public static int constructor = 0x30001010;

        public String imageUrl;

        public String title;

        public String text;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Image{" +
                    ", imageUrl=" + imageUrl +
                    ", originalObjectKey=" + originalObjectKey +
                    ", thumbnailObjectKey=" + thumbnailObjectKey +
                    ", extension=" + extension +
                    ", width=" + width +
                    ", height=" + height +
                    ", dialogKey=" + encryptKey +
                    ", title=" + title +
                    ", text=" + text +
                    '}';
        }
    }

    /**
     * Game invitation with separate Android and iOS package, schema and download fields, plus room
     * and inviter details.
     */
    public static class AppInvitation extends SGMediaObject {

        public static int constructor = 0x10001009;

        public long gameId;

        public String gameName;

        public String iconUrl;

        public String originalImageKey;

        public String androidGamePackageName;

        public String iOSGamePackageName;

        public String androidSchemaUrl;

        public String iOSSchemaUrl;

        public String androidWebDownloadUrl;

        public String iOSWebDownloadUrl;

        public String androidApkDownloadUrl;

        public int androidApkDownloadMode;

        public String inviteIconUrl;

        public String inviteTitle;

        public String inviteDesc;

        public String appId;

        public String openId;

        public String roomId;

        public String roomToken;

        public String gameDescription; //游戏描述

        public long inviterUin; //邀请人ID

        public String inviterName; //邀请人名称

        public String encryptKey;  //dialog.key

        @Deprecated
        public String inviteUserList; //弃用

        public String disclaimer; //免责声明

        public String lastUpdateTime;//最近更新

        public String developerInformation; //开发者信息

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Leaves out inviteIconUrl, inviteTitle, inviteDesc and appId. It prints encryptKey
            // and roomToken.
            return "AppInvitation{" +
                    "gameId=" + gameId +
                    ", gameName='" + gameName + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", originalImageKey='" + originalImageKey + '\'' +
                    ", androidGamePackageName='" + androidGamePackageName + '\'' +
                    ", iOSGamePackageName='" + iOSGamePackageName + '\'' +
                    ", androidSchemaUrl='" + androidSchemaUrl + '\'' +
                    ", iOSSchemaUrl='" + iOSSchemaUrl + '\'' +
                    ", androidWebDownloadUrl='" + androidWebDownloadUrl + '\'' +
                    ", iOSWebDownloadUrl='" + iOSWebDownloadUrl + '\'' +
                    ", androidApkDownloadUrl='" + androidApkDownloadUrl + '\'' +
                    ", androidApkDownloadMode=" + androidApkDownloadMode +
                    ", openId='" + openId + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", roomToken='" + roomToken + '\'' +
                    ", gameDescription='" + gameDescription + '\'' +
                    ", inviterUin=" + inviterUin +
                    ", inviterName='" + inviterName + '\'' +
                    ", encryptKey='" + encryptKey + '\'' +
                    ", inviteUserList='" + inviteUserList + '\'' +
                    ", disclaimer='" + disclaimer + '\'' +
                    ", lastUpdateTime='" + lastUpdateTime + '\'' +
                    ", developerInformation='" + developerInformation + '\'' +
                    '}';
        }
    }

    /**
     * File payload. It is reached through its own code 0x3000101A and also, through
     * mediaConstructorTransfer, through 0x1000100A and 0x3000100A.
     */
    public static class File extends SGMediaObject {

        public static int constructor = 0x3000101A;

        public String title;

        public long size;

        public String extension;

        public String fileKey;

        public boolean fromOtherApp;

        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "File{" +
                    "title='" + title + '\'' +
                    ", size=" + size +
                    ", extension='" + extension + '\'' +
                    ", fileKey='" + fileKey + '\'' +
                    ", fromOtherApp=" + fromOtherApp +
                    ", encryptKey='" + encryptKey + '\'' +
                    '}';
        }
    }

    /**
     * Package-private, and its code 0x1000 (1 << 12) is not among the keys in SGMediaStore. Unlike
     * its siblings it has getters and setters, which fastjson also treats as properties.
     */
    static class CommonFile extends SGMediaObject {

        public static int constructor = 0x00001 << 12;

        public long fileId;

        public String fileName;

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Image reached by url and fixedUrl rather than by object keys, with its size held as an int.
     */
    public static class ThirdImg extends SGMediaObject {

        public static int constructor = 0x10001012;

        public String url;

        public String fixedUrl;

        public String extension;

        public int width;

        public int height;

        public int size;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Uses the prefix Transfer{, the same prefix Transfer.toString uses, so log lines from
            // the two classes share that label.
            return "Transfer{" +
                    "url=" + url +
                    ", fixedUrl=" + fixedUrl +
                    ", extension=" + extension +
                    ", width=" + width +
                    ", height=" + height +
                    ", size=" + size +
                    '}';
        }
    }

    /**
     * Bundle of chat messages. msgList holds short preview items and detailMsgList holds full
     * items. No toString is defined, so it prints in the default Object form.
     */
    public static class ChatRecord extends SGMediaObject {

        public static int constructor = 0x30001019;

        public static final int MAX_BRIEFCHAT_MSGITEM = 5;

        public String chatTitle;

        public ArrayList<BriefChatMsgItem> msgList;

        /**
         * Left out of toJSONString output, so the full items never go out inside the record's
         * JSON. fastjson can still fill the field when parsed JSON contains it, because only
         * serialization is turned off.
         */
        @JSONField(serialize = false)
        public ArrayList<ChatMsgItem> detailMsgList;

        public String msgDataFileKey;

        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Preview row with the sender's name and id, the message text, and the media code of that
     * message.
     */
    public static class BriefChatMsgItem implements Serializable {
        public String senderNickname;

        public String msgPostContent;

        public long srcId;

        public int mediaConstructor;
    }

    /**
     * Full message row that is both Serializable and Parcelable. mediaConstructor and
     * mediaAttribute hold the message's media code and its attribute text.
     */
    public static class ChatMsgItem implements Serializable, Parcelable {
        //消息Id
        public long msgId;
        //发送端Id
        public long srcId;
        //接收端Id
        public long destId;
        //头像
        public String senderAvatar;
        //昵称
        public String senderNickname;
        //发送时间
        public long msgSendTime;
        //前文本
        public String msgPreContent;
        //后文本
        public String msgPostContent;

        public int mediaConstructor;

        public String mediaAttribute;


        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the parcel format. createFromParcel must read the same fields in
         * the same order, with readLong for longs and readString for strings, or every later field
         * shifts. A new field has to be added at the same position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(msgId);
            dest.writeLong(srcId);
            dest.writeLong(destId);
            dest.writeString(senderAvatar);
            dest.writeString(senderNickname);
            dest.writeLong(msgSendTime);
            dest.writeString(msgPreContent);
            dest.writeString(msgPostContent);
            dest.writeInt(mediaConstructor);
            dest.writeString(mediaAttribute);
        }


        /**
         * Android looks up this creator through the public static final field named CREATOR, so
         * that name and those modifiers must stay.
         */
        public static final Parcelable.Creator<ChatMsgItem> CREATOR = new Parcelable.Creator<SGMediaObject.ChatMsgItem>() {
            @Override
            public ChatMsgItem createFromParcel(Parcel source) {
                // Reads the fields back in exactly the order writeToParcel wrote them.
                ChatMsgItem msg = new SGMediaObject.ChatMsgItem();
                msg.msgId = source.readLong();
                msg.srcId = source.readLong();
                msg.destId = source.readLong();
                msg.senderAvatar = source.readString();
                msg.senderNickname = source.readString();
                msg.msgSendTime = source.readLong();
                msg.msgPreContent = source.readString();
                msg.msgPostContent = source.readString();
                msg.mediaConstructor = source.readInt();
                msg.mediaAttribute = source.readString();
                return msg;
            }

            @Override
            public ChatMsgItem[] newArray(int size) {
                // Returns an array of null slots, which Parcel fills when it reads a typed array.
                return new ChatMsgItem[size];
            }
        };
    }

    /**
     * Transfer record that keeps the amount, gas, parties, nonce and hash as strings, and type and
     * status as ints.
     */
    public static class Transfer extends SGMediaObject {

        public static int constructor = 0x10001030;

        public int type;

        public String unit;

        public String amount;

        public String hash;

        public String from;

        public String to;

        public String nonce;

        public long timestamp;

        public String gas;

        public String data;

        public String nativeId;

        public String toNativeId;

        public String billNo;

        public int status;

        public String toTempPk;

        /**
         * Stays 0 unless the code or parsed JSON sets another value.
         */
        public int sendStatus = 0;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Transfer{" +
                    "hash='" + hash + '\'' +
                    ", from='" + from + '\'' +
                    ", to='" + to + '\'' +
                    ", nonce='" + nonce + '\'' +
                    ", amount='" + amount + '\'' +
                    ", type=" + type +
                    ", unit='" + unit + '\'' +
                    ", timestamp=" + timestamp +
                    ", gas='" + gas + '\'' +
                    ", nativeId='" + nativeId + '\'' +
                    ", toNativeId='" + toNativeId + '\'' +
                    ", billNo='" + billNo + '\'' +
                    ", status=" + status +
                    ", toTempPk='" + toTempPk + '\'' +
                    ", sendStatus=" + sendStatus +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

    /**
     * Red packet record. count, amount and receiveMoney are strings, so no arithmetic is done on
     * them here. receiveStatus and sendStatus start at 0 until code or parsed JSON changes them.
     */
    public static class RedPacket extends SGMediaObject {

        public static int constructor = 0x10001040;

        public String fromId;

        public String title;

        public String count;

        public String unit;

        public String amount;

        public int type;

        public int unitType;

        public String fromPk;

        public String nativeNumber;

        public int nativeType;

        public String toPk;

        public String sendSign;

        public String txSign;

        public int receiveStatus = 0;

        public int sendStatus = 0;

        public String receiveMoney;

        public String revert;

        public String hash;

        public String data;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RedPacket{" +
                    "fromId='" + fromId + '\'' +
                    ", title='" + title + '\'' +
                    ", count='" + count + '\'' +
                    ", unit='" + unit + '\'' +
                    ", amount='" + amount + '\'' +
                    ", type=" + type +
                    ", unitType=" + unitType +
                    ", fromPk='" + fromPk + '\'' +
                    ", nativeNumber='" + nativeNumber + '\'' +
                    ", nativeType=" + nativeType +
                    ", toPk='" + toPk + '\'' +
                    ", sendSign='" + sendSign + '\'' +
                    ", txSign='" + txSign + '\'' +
                    ", receiveStatus=" + receiveStatus +
                    ", sendStatus=" + sendStatus +
                    ", receiveMoney='" + receiveMoney + '\'' +
                    ", revert='" + revert + '\'' +
                    ", hash='" + hash + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

    /**
     * Store item with price as a long and displayType as a byte. No toString is defined, so it
     * prints in the default Object form.
     */
    public static class SGStoreGoods extends SGMediaObject {

        public static int constructor = 0x10001020;

        public String h5Url;

        public String supportH5Url;

        public String goodsNo;

        public String goodsName;

        public String goodsSmallPhotoUrl;

        public String goodsBigPhotoUrl;

        public String goodsDescription;

        /**
         * Null until parsing or other code fills it.
         */
        public List<String> descPhotoUrlList;

        public long price;

        public long supportUid;

        public boolean expressFlag;

        public boolean virtualFlag;

        public boolean validFlag;

        public int soldNumber;

        public String goodsDetailToken;

        public byte displayType;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }
}

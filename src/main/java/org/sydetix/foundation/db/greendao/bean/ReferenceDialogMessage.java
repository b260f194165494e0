/*
 * Carries one quoted dialog message between components, either as JSON through Gson or as an
 * Android Parcel. The public fields are the whole state: Gson reads and writes them by name, and
 * the Parcel path writes and reads them in one fixed order.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

public class ReferenceDialogMessage implements Parcelable {
    public long msgId; /* 消息ID */
    public long srcUin; /* 源 unin */
    public String srcName; /* 源 姓名 */
    public long destUin; /* 接收 unin */
    public String destName; /* 接收 姓名 */
    public String msgPreContent; /*下引用文前文*/
    public String msgPostContent; /*下引用文后文*/

    public boolean mediaFlag; /*媒体消息主摘要标记*/
    public int mediaConstructor; /*媒体消息次摘要标构造器*/
    public String mediaAttribute; /*媒体消息次摘要内容*/
    public long msgSendTime; /*消息发送时间*/

    public ReferenceDialogMessage() {
    }

    public static ReferenceDialogMessage parse(String json) {
        // A new Gson is built on each call; JSON keys match the field names, unknown keys are
        // skipped and absent ones leave the field at 0, false or null.
        ReferenceDialogMessage msg = new GsonBuilder().create().fromJson(json, ReferenceDialogMessage.class);
        return msg;
    }

    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeLong(this.msgId);
        dest.writeLong(this.srcUin);
        dest.writeString(this.srcName);
        dest.writeLong(this.destUin);
        dest.writeString(this.destName);
        dest.writeString(this.msgPreContent);
        dest.writeString(this.msgPostContent);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.mediaFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mediaConstructor);
        dest.writeString(this.mediaAttribute);
        dest.writeLong(this.msgSendTime);
    }

    /**
     * Reads in exactly the write order; moving one field on only one side shifts every later value
     * into the wrong field.
     */
    protected ReferenceDialogMessage(Parcel in) {
        this.msgId = in.readLong();
        this.srcUin = in.readLong();
        this.srcName = in.readString();
        this.destUin = in.readLong();
        this.destName = in.readString();
        this.msgPreContent = in.readString();
        this.msgPostContent = in.readString();
        this.mediaFlag = in.readByte() != 0;
        this.mediaConstructor = in.readInt();
        this.mediaAttribute = in.readString();
        this.msgSendTime = in.readLong();
    }

    public static final Parcelable.Creator<ReferenceDialogMessage> CREATOR = new Parcelable.Creator<ReferenceDialogMessage>() {
        @Override
        public ReferenceDialogMessage createFromParcel(Parcel source) {
            return new ReferenceDialogMessage(source);
        }

        @Override
        public ReferenceDialogMessage[] newArray(int size) {
            return new ReferenceDialogMessage[size];
        }
    };
}

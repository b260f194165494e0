/*
 * Holds one group member's fields and lets Android pass them between components as a Parcel.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * CREATOR is the hook the platform calls to rebuild an instance or to allocate an array.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember implements Parcelable {
    public long memberUid;
    public String memberName;
    public String memberAlias;
    public String memberSmallAvatarUrl;
    public long referenceUid;
    public long joinTime;
    public boolean admin;

    public GroupMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.memberUid);
        dest.writeString(this.memberName);
        dest.writeString(this.memberAlias);
        dest.writeString(this.memberSmallAvatarUrl);
        dest.writeLong(this.referenceUid);
        dest.writeLong(this.joinTime);
        // Parcel is given no boolean writer here, so admin is written as one byte, 1 or 0, and
        // read back with "!= 0".
        dest.writeByte((byte) (this.admin ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping two reads of the same
     * type would silently exchange their values.
     */
    protected GroupMember(Parcel in) {
        this.memberUid = in.readLong();
        this.memberName = in.readString();
        this.memberAlias = in.readString();
        this.memberSmallAvatarUrl = in.readString();
        this.referenceUid = in.readLong();
        this.joinTime = in.readLong();
        this.admin = in.readByte() != 0;
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}

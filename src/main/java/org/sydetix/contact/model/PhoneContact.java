package org.sydetix.contact.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One number of the device phone book: its contact id, the name shown there, the number as
 * written there and the same number reduced to its digits, which is how users are matched.
 */
public class PhoneContact implements Parcelable {
    public long id;
    public String displayName;
    public String numberInPhoneBook;
    public String phone;

    public PhoneContact(long id, String displayName, String numberInPhoneBook) {
        this.id = id;
        this.displayName = displayName == null ? "" : displayName;
        this.numberInPhoneBook = numberInPhoneBook;
        this.phone = numberInPhoneBook == null ? "" : numberInPhoneBook.replaceAll("[^0-9]", "");
    }

    protected PhoneContact(Parcel in) {
        id = in.readLong();
        displayName = in.readString();
        numberInPhoneBook = in.readString();
        phone = in.readString();
    }

    public String getFormattedName() {
        return TextUtils.isEmpty(displayName) ? phone : displayName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhoneContact && phone.equals(((PhoneContact) o).phone)
                && displayName.equals(((PhoneContact) o).displayName);
    }

    @Override
    public int hashCode() {
        return phone.hashCode() * 31 + displayName.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(numberInPhoneBook);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel in) {
            return new PhoneContact(in);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };
}

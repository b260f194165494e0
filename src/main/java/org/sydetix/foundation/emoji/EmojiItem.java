/*
 * Pairs an emoji name with an int icon value and can be passed through a Parcel. Equality and
 * hashCode use only the name, so two items with the same name but different icons are equal and
 * collapse into one in sets or maps.
 */
package org.sydetix.foundation.emoji;

import android.os.Parcel;
import android.os.Parcelable;

public class EmojiItem implements Parcelable {
    public String name;
    public int icon;

    public EmojiItem(){
    }

    public static final Parcelable.Creator<EmojiItem> CREATOR = new Parcelable.Creator<EmojiItem>() {
        public EmojiItem createFromParcel(Parcel source) {
            return new EmojiItem(source);
        }

        public EmojiItem[] newArray(int size) {
            return new EmojiItem[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmojiItem) {
            // The icon is not compared, which keeps equals consistent with hashCode.
            return ((EmojiItem) o).name.equals(name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (name, then icon) must match the order the Parcel constructor reads
        // them back in.
        dest.writeString(name);
        dest.writeInt(icon);
    }

    public EmojiItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public EmojiItem(Parcel source) {
        this.name = source.readString();
        this.icon = source.readInt();
    }
}

/*
 * Holds one emoji page's items on a fixed grid of 7 columns by 4 rows, and records whether a cell
 * is kept for the delete key. It is parceled as a byte for deleteEnabled followed by the items as
 * a typed list, and the Parcel constructor reads them back in that same order.
 */
package org.sydetix.foundation.emoji;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageData<T extends EmojiItem> implements org.belrovo.libeasyemoji.provider.PageData<T> {
    private List<T> items = new ArrayList<>();
    private boolean deleteEnabled = true;

    public EmojiPageData() {
    }

    // Emoji cells per page; one cell is reserved for the delete key when enabled
    @Override
    public int getPageSize() {
        // For example, 7 × 4 = 28 cells gives 27 emoji when delete is enabled and 28 when it is
        // not.
        return deleteEnabled ? getColumnCount() * getRowCount() - 1 : getColumnCount() * getRowCount();
    }

    public int getColumnCount() {
        return 7;
    }


    public int getRowCount() {
        return 4;
    }

    public List<T> getItems() {
        return items;
    }


    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    @Override
    public void setItems(List<T> list) {
        // Keeps the caller's list reference without copying it, so later changes to that list show
        // on the page.
        this.items = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.deleteEnabled ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.items);
    }

    public EmojiPageData(Parcel in) {
        this.deleteEnabled = in.readByte() != 0;
        // Fills the list made by the field initializer, which runs before this body. Items come
        // back as plain EmojiItem whatever T was, which is why the raw cast is needed.
        in.readTypedList((List) items, EmojiItem.CREATOR);
    }

    public static final Parcelable.Creator<EmojiPageData> CREATOR = new Parcelable.Creator<EmojiPageData>() {
        @Override
        public EmojiPageData createFromParcel(Parcel source) {
            return new EmojiPageData(source);
        }

        @Override
        public EmojiPageData[] newArray(int size) {
            return new EmojiPageData[size];
        }
    };
}

/*
 * Holds one page of expression items for the emoji paging library and carries that list across a
 * Parcel. setItems stores the caller's list as is, getEmojiList hands that same list back, and
 * writeToParcel with the Parcel constructor move it through a Parcel as a typed list.
 */
package org.sydetix.dao.expression;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.provider.PageData;
import org.sydetix.foundation.db.greendao.bean.Expression;

/**
 * Fixed grid of 4 columns by 2 rows, so getPageSize() gives 8 items per page.
 */
public class EmojiPage<T extends Expression> implements PageData<T> {

    private List<T> items;

    @Override
    public int getPageSize() {
        return getColumns() * getRows();
    }

    public List<T> getEmojiList() {
        return items;
    }

    @Override
    public void setItems(List<T> list) {
        this.items = list;
    }

    public int getRows() {
        return 2;
    }

    public int getColumns() {
        return 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public EmojiPage() {

    }

    @SuppressWarnings("unchecked")
    public EmojiPage(Parcel in) {
        List<Expression> list = new ArrayList<>();
        in.readTypedList(list, Expression.CREATOR);
        items = (List<T>) list;
    }

    public static final Parcelable.Creator<EmojiPage> CREATOR = new Parcelable.Creator<EmojiPage>() {
        public EmojiPage createFromParcel(Parcel in) {
            return new EmojiPage(in);
        }

        public EmojiPage[] newArray(int size) {
            return new EmojiPage[size];
        }
    };
}

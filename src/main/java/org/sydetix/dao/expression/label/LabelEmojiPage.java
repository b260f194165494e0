/*
 * Page data for the label GIF grid: four columns and a row limit large enough for one page to hold
 * every result. GifLabelEmojiFragment reads getColumns for its grid, and items travel through a
 * Parcel as a typed list of Expression.
 */
package org.sydetix.dao.expression.label;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.provider.PageData;
import org.sydetix.foundation.db.greendao.bean.Expression;

/**
 * 每行4列，行数上限10000
 */
public class LabelEmojiPage<T extends Expression> implements PageData<T> {

    private List<T> items;

    /**
     * getPageSize() returns 4 × 10000 = 40,000, so one page can hold up to 40,000 items.
     */
    @Override
    public int getPageSize() {
        return getColumns() * getMaxCount();
    }

    @Override
    public void setItems(List<T> list) {
        this.items = list;
    }

    public int getMaxCount() {
        return 10000;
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

    public LabelEmojiPage() {

    }

    @SuppressWarnings("unchecked")
    public LabelEmojiPage(Parcel in) {
        List<Expression> list = new ArrayList<>();
        in.readTypedList(list, Expression.CREATOR);
        items = (List<T>) list;
    }

    public static final Parcelable.Creator<LabelEmojiPage> CREATOR = new Parcelable.Creator<LabelEmojiPage>() {
        public LabelEmojiPage createFromParcel(Parcel in) {
            return new LabelEmojiPage(in);
        }

        public LabelEmojiPage[] newArray(int size) {
            return new LabelEmojiPage[size];
        }
    };
}

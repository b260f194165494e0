package org.belrovo.libeasyemoji.provider;

import android.os.Parcelable;

import java.util.List;

/**
 * The items of one page of a category; getPageSize() is how many fit on a page.
 */
public interface PageData<T> extends Parcelable {
    int getPageSize();

    void setItems(List<T> list);
}

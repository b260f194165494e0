/*
 * Declares the two hooks CollectionBaseCell calls: createContentView once from its constructor,
 * and bindContent on every bind after the header is filled.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.foundation.db.greendao.bean.Collection;

/**
 * 收藏内容Cell的属性
 */
public interface CollectionCell {
    View createContentView(Context context, ViewGroup parent);

    void bindContent(int position, Collection data);
}

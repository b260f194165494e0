/*
 * Renders the fixed cell_chat_unknown placeholder with no bound content: a tap in normal mode does
 * nothing, and long press offers only delete.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.sydetix.dao.collection.menu.CollectionMenu;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.lite.R;

public class UnknownCell extends CollectionBaseCell {

    public UnknownCell(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.cell_chat_unknown, parent, false);
    }

    @Override
    public void openDetail(Context context, int position, Collection data) {
    }

    @Override
    public boolean showLongClickMenu(Context context, int position, Collection data, CollectionMenu menu) {
        // Only the delete entry is added, and true is returned so the long press counts as
        // handled.
        menu.addDelete(null);
        return true;
    }

    @Override
    public void bindContent(int position, Collection data) {
    }
}

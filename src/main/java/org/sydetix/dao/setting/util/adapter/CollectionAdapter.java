/*
 * Shows a list of Collection items in a RecyclerView, choosing a cell view for each item from its
 * displayType and letting that cell fill itself in bind. getItemViewType passes the displayType
 * number to onCreateViewHolder, which maps it to a cell class, and onBindViewHolder then hands the
 * item and its position to that cell. setSelection stores a CollectionChoice and writes a
 * moreModeState into every item, which is how selection mode reaches the cells.
 */
package org.sydetix.dao.setting.util.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.cell.AppInvitationCell;
import org.sydetix.dao.collection.cell.AudioCell;
import org.sydetix.dao.collection.cell.CollectionBaseCell;
import org.sydetix.dao.collection.cell.CollectionVideoCell;
import org.sydetix.dao.collection.cell.FileCell;
import org.sydetix.dao.collection.cell.ImageCell;
import org.sydetix.dao.collection.cell.LinkCell;
import org.sydetix.dao.collection.cell.LocationCell;
import org.sydetix.dao.collection.cell.TextCell;
import org.sydetix.dao.collection.cell.UnknownCell;
import org.sydetix.dao.dialogs.selection.CollectionChoice;
import org.sydetix.dao.dialogs.selection.SelectCounter;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.MoreMode;

public class CollectionAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;
    private ArrayList<Collection> collections;
    /**
     * Null until setSelection is called; null, or a choice whose selected flag is false, means the
     * list is not in selection mode.
     */
    private CollectionChoice selection; // selection info

    private class CollectionViewHolder extends RecyclerView.ViewHolder {
        public CollectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CollectionAdapter(BaseActivity activity, ArrayList<Collection> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    /**
     * apply selection states
     *
     * @param collection the collection item to apply states
     */
    private void applyMoreMode(Collection collection) {
        // There are three outcomes. With no active selection every item gets NO. Otherwise the
        // item whose msgId equals the chosen one gets SELECTED and every other item gets NORMAL.
        if (selection != null && selection.selected) {
            if (selection.collection.msgId == collection.msgId) {
                collection.moreModeState = MoreMode.SELECTED;
                // This is a shared static counter, and each matching item adds one to it, so
                // repeated setSelection calls or duplicate msgIds raise it more than once.
                SelectCounter.count++;
            } else
                collection.moreModeState = MoreMode.NORMAL;
        } else
            collection.moreModeState = MoreMode.NO;
    }

    /**
     * If in selection mode
     */
    public boolean isSelectionMode() {
        return selection != null && selection.selected;
    }

    /**
     * @param selection initial selection info
     */
    public void setSelection(CollectionChoice selection) {
        this.selection = selection;
        // The states are written into the items themselves, and no notify call follows, so the
        // RecyclerView is not told here that items changed.
        for (Collection collection : collections)
            applyMoreMode(collection);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the position-based callbacks are never asked for an
        // item.
        return collections == null ? 0 : collections.size();
    }

    @Override
    public int getItemViewType(int position) {
        return collections.get(position).displayType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Views that are not a CollectionBaseCell are left exactly as created.
        if (holder.itemView instanceof CollectionBaseCell) {
            ((CollectionBaseCell) holder.itemView).bind(collections.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // For example, displayType 600 gives a FileCell, 100 and 103 both give a TextCell, and any
        // unlisted value such as 700 falls through to UnknownCell.
        if (viewType == 100) {
            view = new TextCell(activity);
        } else if (viewType == 103) {
            view = new TextCell(activity);
        } else if (viewType == 200) {
            view = new ImageCell(activity);
        } else if (viewType == 300) {
            view = new AudioCell(activity);
        } else if (viewType == 400) {
            view = new CollectionVideoCell(activity);
        } else if (viewType == 1000) {
            view = new LinkCell(activity);
        } else if (viewType == 1300) {
            view = new AppInvitationCell(activity);
        } else if (viewType == 600) {
            view = new FileCell(activity);
        } else if (viewType == 500) {
            view = new LocationCell(activity);
        } else {
            view = new UnknownCell(activity);
        }
        // Cells are built in code rather than inflated into the parent, so they get explicit
        // full-width layout params with height taken from their content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CollectionViewHolder(view);
    }
}

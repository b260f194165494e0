/*
 * Configures the shared contact picker to list and search all contacts and to allow a single pick.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.lite.R;

/**
 * Single-choice friend picker. The pick goes straight to handleSelection, with no network call.
 */
public class SelectFriendAction extends SelectContactBase {

    public SelectFriendAction(long tag) {
        super(tag);
    }

    @Override
    public String getConfirmText() {
        return "";
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public String getLimitMessage() {
        return "";
    }

    @Override
    public int getMaxSelectCount() {
        // At most one pick, matching isMultiSelect returning false.
        return 1;
    }

    @Override
    public Observable<List> loadData() {
        return SelectContactSource.loadAllContacts();
    }

    @Override
    public Observable<List> search(List ids, String keyword) {
        // Searches users among the given ids by keyword, passing the same false flag as the group
        // pickers.
        return SelectContactSource.searchUsers(ids, keyword, false);
    }

    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView centerTitle) {
        centerTitle.setText(R.string.SelectFriend);
    }

    @Override
    public Set<Long> getExcludedIds() {
        // No excluded ids are supplied for this picker.
        return null;
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object selected) {
        // The raw pick is passed on as it is, without the collection handling that the other
        // pickers use.
        handleSelection(activity, selected);
    }
}

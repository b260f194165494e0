/*
 * Shows the group members other than the current user, sorted by name, for a single pick, and
 * hands the picked member to the inherited handleSelection.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.view.View;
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
 * 从群成员中选择一人
 */
public class SelectFriendMode extends SelectContactBase {

    public SelectFriendMode(long dialogId) {
        super(dialogId);
    }

    @Override
    public Observable<List> loadData() {
        // excludeAdmin true removes the current user's own entry, and sortType 1 orders by name
        // only.
        return SelectContactSource.loadSortedGroupMembers(dialogId,true, null,  (byte) 1);
    }

    @Override
    public String getConfirmText() {
        return "";
    }

    @Override
    public Observable<List> search(List data, String keywordLower) {
        return SelectContactSource.searchGroupMembers(data, keywordLower);
    }


    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView textView) {
        textView.setText(R.string.SelectFriend);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        // Search is off although a member search is provided.
        return false;
    }

    @Override
    public int getMaxSelectCount() {
        return 1;
    }

    @Override
    public Set<Long> getExcludedIds() {
        return null;
    }

    @Override
    public String getLimitMessage() {
        return "";
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object item) {
        // What happens to the pick is decided by handleSelection in SelectContactBase.
        handleSelection(activity, item);
    }

    @Override
    public View createHeaderView(BaseActivity activity) {
        // Returning null means this mode adds no header view.
        return null;
    }
}

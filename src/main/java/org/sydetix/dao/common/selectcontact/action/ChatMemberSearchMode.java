/*
 * Lists the members of a group chat sorted by name for a single pick, and opens
 * ChatMemberRecordSearchActivity for the chosen member, passing the dialog id and member uid.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.search.ChatMemberRecordSearchActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.lite.R;

/**
 * 群聊搜索,选中的群成员，展示该成员的聊天记录
 */
public class ChatMemberSearchMode extends SelectContactBase {

    public ChatMemberSearchMode(long dialogId) {
        super(dialogId);
    }

    @Override
    public Observable<List> loadData() {
        // excludeAdmin is false and no ids are excluded, so every member, including the current
        // user, is shown. sortType 1 sorts by name only.
        return SelectContactSource.loadSortedGroupMembers(dialogId,false, null,  (byte) 1);
    }

    @Override
    public String getConfirmText() {
        // Single selection, so no confirm button text is needed.
        return "";
    }

    @Override
    public Observable<List> search(List data, String keywordLower) {
        return SelectContactSource.searchGroupMembers(data, keywordLower);
    }

    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView textView) {
        textView.setText(R.string.ChatSearchSelectMember);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        // Search is turned off even though search is implemented for this mode.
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
        // The item must be a GroupMember or the cast throws. A null item does nothing.
        GroupMember mb = (GroupMember) item;
        if (mb != null) {
            Intent intent = new Intent(activity, ChatMemberRecordSearchActivity.class);
            // The dialog id (a long) and memberUid are passed under the keys dialogId and userId.
            intent.putExtra("dialogId",dialogId);
            intent.putExtra("userId",mb.memberUid);
            activity.startActivity(intent);
        }
    }
}

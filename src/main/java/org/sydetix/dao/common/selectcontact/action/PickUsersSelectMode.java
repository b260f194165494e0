/*
 * Lets the user pick any number of contacts from the full sorted list, and returns as the activity
 * result the User objects held in the selection list given through restoreSelection.
 */
package org.sydetix.dao.common.selectcontact.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactSource;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.lite.R;

import app.chat.display.LocaleManager;

/**
 * 选择联系人，一般在其他页面使用
 */
public class PickUsersSelectMode extends SelectContactBase {
    /**
     * Starts empty and is replaced by the list passed to restoreSelection.
     */
    private List<Object> selectedItems = new ArrayList<>();

    public PickUsersSelectMode(long dialogId) {
        super(dialogId);
    }
    @Override
    public Observable<List> loadData() {
        return SelectContactSource.loadAllContacts();
    }

    @Override
    public String getConfirmText() {
        return LocaleManager.getString2(R.string.Finish);
    }

    @Override
    public Observable<List> search(List data, String keywordLower) {
        return SelectContactSource.searchUsers(data, keywordLower, false);
    }


    @Override
    public void bindTitle(BaseActivity activity, Toolbar toolbar, TextView textView) {
        // Uses the same title string resource as SetAdminSelectMode.
        textView.setText(R.string.SetGroupAdmin);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public int getMaxSelectCount() {
        // Integer.MAX_VALUE makes the selection count effectively unlimited.
        return Integer.MAX_VALUE;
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
    public boolean isFinishOnSelect() {
        return true;
    }

    @Override
    public void restoreSelection(Intent intent, Set<Long> selectedIds, List<Object> list) {
        // Only the list is kept, by reference, not copied; the intent and selectedIds are ignored.
        selectedItems = list;
    }

    @Override
    public void onItemPicked(BaseActivity activity, Object item) {
        // The picked item is used only as a non-null signal; the result comes from selectedItems.
        if(item == null) {
            return;
        }


        List<User> pickedUserList = new ArrayList<>();   // 已选择的联系人
        // With no stored selection, an empty list is returned as the result.
        if (selectedItems != null && selectedItems.size() > 0) {
            // 只保留联系人对象
            pickedUserList = selectedItems.stream()
                    .filter(new Predicate<Object>() {
                        @Override
                        public boolean test(Object item) {
                            // Only User elements are kept, so entries of any other type in the
                            // selection are dropped.
                            return item instanceof User;
                        }
                    })
                    .map(new Function<Object, User>() {
                        @Override
                        public User apply(Object user) {
                            return (User)user;
                        }
                    }).collect(Collectors.toList());
        }

        Intent intent = new Intent();
        // The users are stored under the extra key "result" as a parcelable list.
        intent.putParcelableArrayListExtra("result", (ArrayList<? extends Parcelable>) pickedUserList);
        // RESULT_OK is set before finish, so the caller receives it.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
